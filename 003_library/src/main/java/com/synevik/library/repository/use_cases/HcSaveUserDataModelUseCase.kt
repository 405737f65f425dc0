package com.synevik.library.repository.use_cases

import com.synevik.library.core.models.user.HCUser

internal class HcSaveUserDataModelUseCase(
    private val updateUserUseCase: HcUpdateUserUseCase,
) : UseCase {

    /**
     * Creates or updates the customer on the server with user's data; failures reach the caller.
     */
    suspend operator fun invoke(user: HCUser?) = updateUserUseCase.updateUser(user, false)
}
