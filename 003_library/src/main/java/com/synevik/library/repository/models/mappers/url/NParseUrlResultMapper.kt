/*
 * Turns the server's parse result for a URL into a ParsedUrl, with the kind string choosing the
 * type. Article results keep the article id and the original URL's subdomain, and any other kind
 * falls back to ParsedUrl.fromUrl on the original string.
 */
package com.synevik.library.repository.models.mappers.url

import com.synevik.library.repository.models.remote.application.NParseUrlResult
import com.synevik.library.ui.models.url.ParsedUrl
import com.synevik.library.utils.Mapper
import java.net.URL

internal class NParseUrlResultMapper : Mapper<Pair<String, NParseUrlResult>, ParsedUrl> {
	override suspend fun map(from: Pair<String, NParseUrlResult>): ParsedUrl {
		val type = ParsedUrl.Type.fromValue(from.second.data.kind)
		return when (type) {
			ParsedUrl.Type.ARTICLE -> {
				// The subdomain is the host up to its first dot, so host a.b.c gives a.
				// java.net.URL throws MalformedURLException on an invalid string.
				val host = URL(from.first).host.substringBefore(".")
				ParsedUrl(
					originalUrl = from.first,
					type = ParsedUrl.Type.ARTICLE,
					articleId = from.second.data.id,
					subdomain = host
				)
			}
			ParsedUrl.Type.UNKNOWN -> {
				ParsedUrl.fromUrl(from.first)
			}
		}
	}

	suspend fun mapResult(originalUrl: String, result: NParseUrlResult): ParsedUrl =
		map(originalUrl to result)
}
