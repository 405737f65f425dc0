package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

/**
 * The strategy for tech messages, whose text is built from their tech payload.
 */
internal interface SystemParserPlaceholderStrategyI : TextParserPlaceholderStrategy
