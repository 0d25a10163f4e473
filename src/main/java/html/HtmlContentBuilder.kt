package html

import org.json.JSONArray

/**
 * Builds a news page from its parts: the article HTML, its attachments (a JSON array of
 * `{"url", "title"}`; images are shown after the text), the whole item as data for the template's
 * scripts, and the template sign. Relative links (`news.css`) resolve in the template folder the
 * page is loaded from.
 */
object HtmlContentBuilder {
    fun build(html: String, attachments: String, json: String, sign: String): String {
        val figures = StringBuilder()
        val list = try {
            JSONArray(attachments)
        } catch (e: Exception) {
            JSONArray()
        }
        for (i in 0 until list.length()) {
            val item = list.optJSONObject(i) ?: continue
            val url = item.optString("url").takeIf { it.isNotEmpty() } ?: continue
            figures.append("<figure><img src=\"").append(escape(url)).append("\"/>")
            item.optString("title").takeIf { it.isNotEmpty() }?.let { figures.append("<figcaption>").append(escape(it)).append("</figcaption>") }
            figures.append("</figure>")
        }
        val data = json.replace("</", "<\\/")
        return """<!DOCTYPE html>
<html><head><meta charset="utf-8"/><meta name="viewport" content="width=device-width,initial-scale=1"/>
<link rel="stylesheet" href="news.css"/></head>
<body data-sign="${escape(sign)}"><article id="hmas_content">$html</article>
<section id="hmas_attachments">$figures</section>
<script type="application/json" id="hmas_data">$data</script>
</body></html>"""
    }

    private fun escape(s: String) = s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;")
}
