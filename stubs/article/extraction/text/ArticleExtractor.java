/*
 * Replacement for the article extraction library that ArticleLoadTask uses, which no registry
 * serves (README.md), written on jsoup: finds the main text and image of an article page.
 */
package article.extraction.text;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ArticleExtractor {

    /**
     * The main text is the element whose own paragraphs hold the most text, as HTML ("" when the
     * page has no paragraph with text). The image is the page's og:image, else the first img of
     * the main text.
     */
    public ExtractedArticle extractContent(String html) {
        Document document = Jsoup.parse(html);
        Element main = null;
        int mainLength = 0;
        for (Element element : document.getAllElements()) {
            int length = 0;
            for (Element child : element.children()) {
                if (child.normalName().equals("p")) {
                    length += child.text().length();
                }
            }
            if (length > mainLength) {
                main = element;
                mainLength = length;
            }
        }
        String imageUrl = null;
        Element ogImage = document.selectFirst("meta[property=og:image][content]");
        if (ogImage != null) {
            imageUrl = ogImage.attr("content");
        } else if (main != null) {
            Element image = main.selectFirst("img[src]");
            imageUrl = image != null ? image.attr("src") : null;
        }
        return new ExtractedArticle(main != null ? main.outerHtml() : "", imageUrl);
    }
}
