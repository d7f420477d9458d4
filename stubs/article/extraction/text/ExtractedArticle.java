/*
 * Replacement for the article extraction library that ArticleLoadTask uses, which no registry
 * serves (README.md): the main text and image of an article page.
 */
package article.extraction.text;

import java.util.List;

public class ExtractedArticle {

    private String text;

    private List<String> textList;

    private final String imageUrl;

    ExtractedArticle(String text, String imageUrl) {
        this.text = text;
        this.imageUrl = imageUrl;
    }

    /** The main text, as HTML until a TextFormatter's result is set. */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getTextList() {
        return textList;
    }

    public void setTextList(List<String> textList) {
        this.textList = textList;
    }

    /** The main image as the page writes it, relative or not; null without one. */
    public String getImageUrl() {
        return imageUrl;
    }
}
