DROP TABLE IF EXISTS NEWS_SITES;
DROP TABLE IF EXISTS CATEGORIES;
CREATE TABLE CATEGORIES (
  ID INTEGER PRIMARY KEY,
  NAME TEXT NOT NULL,
  MENU_ORDER INTEGER NOT NULL
);
CREATE TABLE NEWS_SITES (
  ID INTEGER PRIMARY KEY,
  NAME TEXT NOT NULL,
  URL TEXT NOT NULL,
  ICON TEXT,
  CATEGORY_ID INTEGER NOT NULL REFERENCES CATEGORIES (ID)
);
INSERT INTO CATEGORIES (ID, NAME, MENU_ORDER) VALUES
  (0, 'Nachrichten', 0),
  (1, 'Wirtschaft', 1),
  (2, 'Sport', 2),
  (3, 'Technik', 3);
INSERT INTO NEWS_SITES (ID, NAME, URL, ICON, CATEGORY_ID) VALUES
  (1, 'Tagesschau', 'https://www.tagesschau.de/xml/rss2', 'tagesschau', 0),
  (2, 'Spiegel', 'https://www.spiegel.de/schlagzeilen/index.rss', 'spiegel', 0),
  (3, 'Zeit Online', 'https://newsfeed.zeit.de/index', 'zeit', 0),
  (4, 'Handelsblatt', 'https://www.handelsblatt.com/contentexport/feed/schlagzeilen', 'handelsblatt', 1),
  (5, 'FAZ Wirtschaft', 'https://www.faz.net/rss/aktuell/wirtschaft/', 'faz', 1),
  (6, 'Kicker', 'https://newsfeed.kicker.de/news/aktuell', 'kicker', 2),
  (7, 'Sportschau', 'https://www.sportschau.de/index~rss2.xml', 'sportschau', 2),
  (8, 'heise online', 'https://www.heise.de/rss/heise.rdf', 'heise', 3),
  (9, 'Golem', 'https://rss.golem.de/rss.php?feed=RSS2.0', 'golem', 3)
