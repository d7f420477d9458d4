/*
 * Replacement for the article extraction library that ArticleLoadTask uses, which no registry
 * serves (README.md), written on jsoup: readable text of an element.
 */
package article.extraction.text;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import java.util.ArrayList;
import java.util.List;

public class TextFormatter {

    /**
     * All the element's text, each block (paragraph, heading, list item...) on a line of its own:
     * the blocks are joined with "<br>".
     */
    public String getFormattedText(Element element) {
        final List<String> blocks = new ArrayList<String>();
        final StringBuilder block = new StringBuilder();
        NodeTraversor.traverse(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
                if (node instanceof TextNode) {
                    block.append(((TextNode) node).text());
                } else {
                    endBlock(node);
                }
            }

            @Override
            public void tail(Node node, int depth) {
                endBlock(node);
            }

            private void endBlock(Node node) {
                if (node instanceof Element && (((Element) node).isBlock() || node.nodeName().equals("br"))) {
                    addBlock(blocks, block);
                }
            }
        }, element);
        addBlock(blocks, block);
        return String.join("<br>", blocks);
    }

    /** Moves the collected text, if any, into blocks. */
    private static void addBlock(List<String> blocks, StringBuilder block) {
        String text = block.toString().trim();
        if (!text.isEmpty()) {
            blocks.add(text);
        }
        block.setLength(0);
    }

    /** The texts of the element's paragraphs in order, empty ones left out. */
    public List<String> getTextList(Element element) {
        List<String> texts = new ArrayList<String>();
        for (Element paragraph : element.select("p")) {
            String text = paragraph.text();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return texts;
    }
}
