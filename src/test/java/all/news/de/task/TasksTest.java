/*
 * Runs FeedLoadTask and ArticleLoadTask against pages served by AppTest. Both listener callbacks
 * collect into loaded. The feed test checks where item images come from and that missing elements
 * stay null. The article tests check whether paragraphs or the whole div text are kept, how the
 * big image is chosen, and that a missing page leaves the item unchanged.
 */
package all.news.de.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import all.news.de.AppTest;
import all.news.de.main.NewsListener;
import all.news.de.model.NewsItem;
import all.news.de.model.NewsSite;
import all.news.de.model.SiteWithCategory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTest extends AppTest {

    private final List<NewsItem> loaded = new ArrayList<>();

    private final NewsListener listener = new NewsListener() {
        @Override
        public void onNewsSelected(NewsItem item) {
            loaded.add(item);
        }

        @Override
        public void onNewsLoaded(ArrayList<NewsItem> news) {
            loaded.addAll(news);
        }
    };

    /**
     * The selection holds only a named site. The name is expected to reach each item as its site
     * name.
     */
    private static SiteWithCategory site() {
        NewsSite site = new NewsSite();
        site.setName("Testseite");
        SiteWithCategory selection = new SiteWithCategory();
        selection.setSite(site);
        return selection;
    }

    @Test
    public void feedImagesComeFromEnclosureThenDescriptionImg() {
        // Item one has an enclosure and an escaped img in its description, and the enclosure wins.
        // Item two has only the escaped img inside a paragraph. Item three has only a title.
        String feed = rss("<item><title>Eins</title><enclosure url=\"http://img/e.jpg\"/>"
                        + "<description>&lt;img src=\"http://img/d.jpg\"&gt;Text</description></item>",
                item("Zwei", "http://x/2", "&lt;p&gt;&lt;img src=\"http://img/d.jpg\"&gt;Text&lt;/p&gt;"),
                "<item><title>Drei</title></item>");
        new FeedLoadTask(listener, site()).execute(serve("/feed", feed));
        idle();

        assertEquals(3, loaded.size());
        assertEquals("http://img/e.jpg", loaded.get(0).getImageUrl());
        assertEquals("http://img/d.jpg", loaded.get(1).getImageUrl());
        assertEquals("Testseite", loaded.get(1).getSiteName());
        NewsItem bare = loaded.get(2);
        assertEquals("Drei", bare.getTitle());
        assertNull(bare.getImageUrl());
        assertNull(bare.getLink());
        assertNull(bare.getDescription());
        assertNull(bare.getPubDate());
    }

    private NewsItem loadArticle(String page) {
        NewsItem item = new NewsItem();
        // Every call serves the same path and replaces the previous page. The feed image is set so
        // any fallback to it shows.
        item.setLink(serve("/artikel/seite", page));
        item.setImageUrl("http://img/feed.jpg");
        new ArticleLoadTask(listener, site()).execute(item);
        idle();
        // Returns the item delivered last.
        return loaded.get(loaded.size() - 1);
    }

    @Test
    public void articleUsesParagraphsUnlessTheWholeTextIsLonger() {
        NewsItem paragraphs = loadArticle("<html><head><meta property=\"og:image\" content=\"http://cdn/og.jpg\"></head>"
                + "<body><div><p>Eins</p><p>Zwei</p></div></body></html>");
        // Content keeps the paragraph markup. An absolute og:image is used as given.
        assertEquals("<p>Eins</p><p>Zwei</p>", paragraphs.getContent());
        assertEquals("http://cdn/og.jpg", paragraphs.getBigImageUrl());
        NewsItem protocolRelative = loadArticle("<html><head><meta property=\"og:image\" content=\"//cdn/og.jpg\"></head>"
                + "<body><div><p>Eins</p></div></body></html>");
        // A protocol-relative og:image gets "http:" in front.
        assertEquals("http://cdn/og.jpg", protocolRelative.getBigImageUrl());

        NewsItem wholeText = loadArticle("<html><body><div><img src=\"bild.png\"><p>Kurz</p>"
                + "<span>ein langer Text neben dem Absatz</span></div></body></html>");
        assertEquals("Kurz<br>ein langer Text neben dem Absatz", wholeText.getContent());
        // With no og:image, the img in the article div gives the big image.
        assertEquals(url("/bild.png"), wholeText.getBigImageUrl());
    }

    @Test
    public void articleWithoutImageOrPageKeepsTheFeedImage() {
        NewsItem noImage = loadArticle("<html><body><div><p>Text</p></div></body></html>");
        // With no image in the page, the feed image becomes the big image.
        assertEquals("http://img/feed.jpg", noImage.getBigImageUrl());

        NewsItem missing = new NewsItem();
        missing.setLink(url("/fehlt"));
        new ArticleLoadTask(listener, site()).execute(missing);
        idle();
        // A 404 page still delivers the same item object, with no content set.
        assertEquals(missing, loaded.get(loaded.size() - 1));
        assertNull(missing.getContent());
    }
}
