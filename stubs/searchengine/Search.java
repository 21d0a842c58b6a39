/*
 * Stand-in for the search product's native engine process: this is not the real engine, only a
 * small working replacement (see README and PROTOCOL.md). This file answers the search and
 * inspect requests against the partition's documents, and merges the answers of several
 * partitions.
 */
package searchengine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Search over one partition. A document's score for a set of query terms is the mean over the
 * terms of tf/(tf+1), plus 0.5 for each term found in the title, divided by the term count; it
 * depends on the document alone, so scores of different partitions compare.
 */
public class Search {

  /** Default page size. */
  private static final int DEFAULT_PAGE_SIZE = 10;

  /** Most suggestions returned. */
  private static final int MAX_SUGGESTIONS = 10;

  /** Most terms taken from the input of similar and categorize requests. */
  private static final int MAX_INPUT_TERMS = 20;

  /** The partition searched. */
  private Partition mPartition;

  /** A scored document. */
  private static class Hit {
    Partition.Doc mDoc;
    double mScore;
    Hit(Partition.Doc pDoc, double pScore) {
      mDoc = pDoc;
      mScore = pScore;
    }
  }

  /**
   * Creates a search over a partition.
   *
   * @param pPartition partition
   */
  public Search(Partition pPartition) {
    mPartition = pPartition;
  }

  /**
   * Answers a search or inspect request.
   *
   * @param pRequest request root
   * @return payload
   */
  Xml request(Xml pRequest) {
    String name = pRequest.getLocalName();
    if (name.equals("merge")) {
      return merge(pRequest);
    }
    mPartition.mLock.readLock().lock();
    try {
      List<Partition.Doc> docs = constrained(pRequest);
      if (name.equals("query")) {
        String question = pRequest.childText("question");
        if (question == null) {
          return missing(name, "question");
        }
        return results(pRequest, score(docs, terms(question)));
      } else if (name.equals("structquery")) {
        return results(pRequest, structured(pRequest, docs));
      } else if (name.equals("similar") || name.equals("categorize")) {
        String input = pRequest.childText("input");
        if (input == null) {
          return missing(name, "input");
        }
        return results(pRequest, score(docs, inputTerms(input)));
      } else if (name.equals("browse")) {
        List<Hit> hits = new ArrayList<Hit>();
        for (Partition.Doc doc : underPath(docs, pRequest.childText("input"))) {
          hits.add(new Hit(doc, 1.0));
        }
        return results(pRequest, hits);
      } else if (name.equals("treequery")) {
        return categories(underPath(docs, pRequest.childText("input")));
      } else if (name.equals("typeahead")) {
        String input = pRequest.childText("input");
        if (input == null) {
          return missing(name, "input");
        }
        return suggestions(docs, input.toLowerCase(Locale.ROOT).trim());
      } else if (name.equals("viewdoc")) {
        return viewDocument(pRequest);
      } else if (name.equals("overview")) {
        Set<String> terms = new LinkedHashSet<String>();
        for (Partition.Doc doc : mPartition.mDocs.values()) {
          terms.addAll(terms(doc.mText + " " + doc.mTitle));
        }
        return new Xml("overview").set("contentId", mPartition.getGuid())
            .set("docCount", mPartition.mDocs.size()).set("termCount", terms.size());
      } else if (name.equals("indexview")) {
        Xml view = new Xml("indexview").set("contentId", mPartition.getGuid()).set("count", mPartition.mDocs.size());
        for (Partition.Doc doc : mPartition.mDocs.values()) {
          view.add("doc").set("hdoc", doc.mHdoc).set("url", doc.mUrl).set("title", doc.mTitle)
              .set("itemId", doc.mItemId).set("contentId", mPartition.getGuid());
        }
        return view;
      }
      return Partition.error("0x9", "FATAL", mPartition.getGuid(), "Unknown request " + name);
    } finally {
      mPartition.mLock.readLock().unlock();
    }
  }

  /**
   * @return the error of a request that lacks a required element
   */
  private Xml missing(String pRequest, String pElement) {
    return Partition.error("0xa", "FATAL", mPartition.getGuid(), pRequest + " request without " + pElement);
  }

  //-------------------------------------
  // matching
  //-------------------------------------

  /**
   * Splits text into lower-case runs of letters and digits.
   *
   * @param pText text
   * @return the terms, in order, repeated as they occur
   */
  static List<String> terms(String pText) {
    List<String> terms = new ArrayList<String>();
    if (pText == null) {
      return terms;
    }
    String text = pText.toLowerCase(Locale.ROOT);
    int start = -1;
    for (int i = 0; i <= text.length(); i++) {
      boolean word = i < text.length() && Character.isLetterOrDigit(text.charAt(i));
      if (word && start < 0) {
        start = i;
      } else if (!word && start >= 0) {
        terms.add(text.substring(start, i));
        start = -1;
      }
    }
    return terms;
  }

  /**
   * @return the most frequent terms of at least three characters of a text
   */
  private static List<String> inputTerms(String pInput) {
    final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (String term : terms(pInput)) {
      if (term.length() >= 3) {
        Integer count = counts.get(term);
        counts.put(term, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
      }
    }
    List<String> list = new ArrayList<String>(counts.keySet());
    Collections.sort(list, new Comparator<String>() {
      public int compare(String pA, String pB) {
        int diff = counts.get(pB).intValue() - counts.get(pA).intValue();
        return diff != 0 ? diff : pA.compareTo(pB);
      }
    });
    return list.size() > MAX_INPUT_TERMS ? list.subList(0, MAX_INPUT_TERMS) : list;
  }

  /**
   * Scores a document for a set of terms.
   *
   * @return the score, 0 when no term occurs
   */
  private static double score(Partition.Doc pDoc, List<String> pTerms) {
    Set<String> distinct = new LinkedHashSet<String>(pTerms);
    if (distinct.isEmpty()) {
      return 0;
    }
    Map<String, Integer> tf = new LinkedHashMap<String, Integer>();
    for (String term : terms(pDoc.mText)) {
      Integer count = tf.get(term);
      tf.put(term, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
    }
    Set<String> title = new LinkedHashSet<String>(terms(pDoc.mTitle));
    double sum = 0;
    for (String term : distinct) {
      Integer count = tf.get(term);
      if (count != null) {
        sum += count.doubleValue() / (count.doubleValue() + 1);
      }
      if (title.contains(term)) {
        sum += 0.5;
      }
    }
    return Math.round(sum / distinct.size() * 10000) / 10000.0;
  }

  /**
   * @return the documents with a positive score for the terms
   */
  private static List<Hit> score(List<Partition.Doc> pDocs, List<String> pTerms) {
    List<Hit> hits = new ArrayList<Hit>();
    for (Partition.Doc doc : pDocs) {
      double score = score(doc, pTerms);
      if (score > 0) {
        hits.add(new Hit(doc, score));
      }
    }
    return hits;
  }

  /**
   * Scores the documents for structured statements: REQUIRED statements must match (at least
   * threshold percent), NEGATIVE ones must not, and the score is the weighted mean of the
   * statements that are not negative.
   */
  private static List<Hit> structured(Xml pRequest, List<Partition.Doc> pDocs) {
    List<Hit> hits = new ArrayList<Hit>();
    List<Xml> statements = pRequest.children("statement");
    for (Partition.Doc doc : pDocs) {
      double sum = 0;
      double weights = 0;
      boolean keep = true;
      for (Xml statement : statements) {
        double score = score(doc, terms(statement.childText("queryText")));
        String op = Partition.nonNull(statement.childText("op")).toUpperCase(Locale.ROOT);
        double weight = Xml.toInt(statement.childText("weight"), 50);
        int threshold = Xml.toInt(statement.childText("threshold"), 0);
        if (op.equals("NEGATIVE")) {
          keep &= score == 0;
          continue;
        }
        if (op.equals("REQUIRED")) {
          keep &= score > 0 && score * 100 >= threshold;
        }
        sum += weight * score;
        weights += weight;
      }
      double total = (weights == 0) ? 0 : Math.round(sum / weights * 10000) / 10000.0;
      if (keep && total > 0) {
        hits.add(new Hit(doc, total));
      }
    }
    return hits;
  }

  /**
   * @return the documents that meet the request's document set constraint
   */
  private List<Partition.Doc> constrained(Xml pRequest) {
    Xml constraint = pRequest.child("docSetConstraint");
    List<Partition.Doc> docs = new ArrayList<Partition.Doc>();
    for (Partition.Doc doc : mPartition.mDocs.values()) {
      if (constraint == null || meetsAll(doc, constraint.getChildren())) {
        docs.add(doc);
      }
    }
    return docs;
  }

  /**
   * @return whether a document meets every constraint of a list
   */
  private static boolean meetsAll(Partition.Doc pDoc, List<Xml> pConstraints) {
    for (Xml constraint : pConstraints) {
      if (!meets(pDoc, constraint)) {
        return false;
      }
    }
    return true;
  }

  /**
   * @return whether a document meets a constraint
   */
  private static boolean meets(Partition.Doc pDoc, Xml pConstraint) {
    String name = pConstraint.getLocalName();
    if (name.equals("not")) {
      return !meetsAll(pDoc, pConstraint.getChildren());
    } else if (name.equals("and")) {
      return meetsAll(pDoc, pConstraint.getChildren());
    } else if (name.equals("or")) {
      for (Xml child : pConstraint.getChildren()) {
        if (meets(pDoc, child)) {
          return true;
        }
      }
      return false;
    } else if (name.equals("prop")) {
      List<String> values = pDoc.mProps.get(pConstraint.attr("name"));
      String value = pConstraint.getText().trim();
      if (value.length() == 0) {
        return values != null;
      }
      return values != null && values.contains(value);
    }
    return false;
  }

  /**
   * @return the documents whose docset path lies under a prefix (all when it is empty)
   */
  private static List<Partition.Doc> underPath(List<Partition.Doc> pDocs, String pPrefix) {
    if (pPrefix == null || pPrefix.length() == 0) {
      return pDocs;
    }
    List<Partition.Doc> docs = new ArrayList<Partition.Doc>();
    for (Partition.Doc doc : pDocs) {
      if (doc.mDocsetPath.equals(pPrefix) || doc.mDocsetPath.startsWith(pPrefix.endsWith("/") ? pPrefix : pPrefix + "/")) {
        docs.add(doc);
      }
    }
    return docs;
  }

  //-------------------------------------
  // replies
  //-------------------------------------

  /**
   * Builds a results reply: ordered, then paged, or the top (page+1)*pageSize for a
   * multi-partition search.
   */
  private Xml results(Xml pRequest, List<Hit> pHits) {
    String guid = mPartition.getGuid();
    int page = Math.max(0, Xml.toInt(pRequest.childText("page"), 0));
    int pageSize = Xml.toInt(pRequest.childText("pageSize"), DEFAULT_PAGE_SIZE);
    Collections.sort(pHits, new Comparator<Hit>() {
      public int compare(Hit pA, Hit pB) {
        int diff = Double.compare(pB.mScore, pA.mScore);
        return diff != 0 ? diff : pA.mDoc.mHdoc - pB.mDoc.mHdoc;
      }
    });
    int from = "true".equals(pRequest.childText("multiPartition")) ? 0 : page * pageSize;
    int to = (pageSize > 0) ? Math.min(pHits.size(), (page + 1) * pageSize) : pHits.size();
    Xml results = new Xml("results").set("count", pHits.size()).set("groupCount", pHits.size())
        .set("page", page).set("pageSize", pageSize).set("contentId", guid);
    List<String> queryTerms = terms(Partition.nonNull(pRequest.childText("question")) + " "
                                   + Partition.nonNull(pRequest.childText("input")));
    for (Xml statement : pRequest.children("statement")) {
      queryTerms.addAll(terms(statement.childText("queryText")));
    }
    for (int i = from; i < to; i++) {
      Hit hit = pHits.get(i);
      Xml result = results.add("result").set("score", String.valueOf(hit.mScore))
          .set("answerGroup", i - from + 1).set("contentId", guid).set("hdoc", hit.mDoc.mHdoc);
      result.add(document(hit.mDoc));
      result.addText("text", bestSentence(hit.mDoc.mText, queryTerms));
    }
    return results;
  }

  /**
   * @return the document element of a document, without its text
   */
  private Xml document(Partition.Doc pDoc) {
    return new Xml("document").set("url", pDoc.mUrl).set("title", pDoc.mTitle)
        .set("docsetPath", pDoc.mDocsetPath).set("contentId", mPartition.getGuid()).set("hdoc", pDoc.mHdoc);
  }

  /**
   * @return the sentence of a text holding most query terms (the first when none does)
   */
  private static String bestSentence(String pText, List<String> pTerms) {
    Set<String> wanted = new LinkedHashSet<String>(pTerms);
    String best = "";
    int bestHits = -1;
    for (String sentence : pText.split("(?<=[.!?])\\s+|\\n+")) {
      int hits = 0;
      for (String term : new LinkedHashSet<String>(terms(sentence))) {
        if (wanted.contains(term)) {
          hits++;
        }
      }
      if (hits > bestHits && sentence.trim().length() > 0) {
        best = sentence.trim();
        bestHits = hits;
      }
    }
    return best.length() > 300 ? best.substring(0, 300) : best;
  }

  /**
   * @return one category per docset path, and per prefix of it, of the documents
   */
  private Xml categories(List<Partition.Doc> pDocs) {
    TreeMap<String, Integer> counts = new TreeMap<String, Integer>();
    for (Partition.Doc doc : pDocs) {
      String path = doc.mDocsetPath;
      Set<String> paths = new LinkedHashSet<String>();
      while (path.length() > 0) {
        paths.add(path);
        int slash = path.lastIndexOf('/');
        path = (slash <= 0) ? "" : path.substring(0, slash);
      }
      for (String each : paths) {
        Integer count = counts.get(each);
        counts.put(each, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
      }
    }
    Xml categories = new Xml("categories").set("count", counts.size()).set("contentId", mPartition.getGuid());
    for (Map.Entry<String, Integer> entry : counts.entrySet()) {
      categories.add("category").set("path", entry.getKey()).set("count", entry.getValue());
    }
    return categories;
  }

  /**
   * @return the terms starting with a prefix, by the number of documents holding them
   */
  private Xml suggestions(List<Partition.Doc> pDocs, String pPrefix) {
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (Partition.Doc doc : pDocs) {
      for (String term : new LinkedHashSet<String>(terms(doc.mTitle + " " + doc.mText))) {
        if (term.startsWith(pPrefix)) {
          Integer count = counts.get(term);
          counts.put(term, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
        }
      }
    }
    List<Xml> list = new ArrayList<Xml>();
    for (Map.Entry<String, Integer> entry : counts.entrySet()) {
      list.add(new Xml("suggestion").set("term", entry.getKey()).set("count", entry.getValue()));
    }
    sortChildren(list);
    Xml suggestions = new Xml("suggestions").set("contentId", mPartition.getGuid());
    for (int i = 0; i < list.size() && i < MAX_SUGGESTIONS; i++) {
      suggestions.add(list.get(i));
    }
    return suggestions.set("count", suggestions.getChildren().size());
  }

  /**
   * @return a document with its whole text, by hdoc, else by url
   */
  private Xml viewDocument(Xml pRequest) {
    Xml document = pRequest.child("document");
    String url = pRequest.childText("url");
    int hdoc = -1;
    if (document != null) {
      hdoc = document.intAttr("hdoc", -1);
      if (url == null) {
        url = document.attr("url");
      }
    }
    Partition.Doc doc = mPartition.mDocs.get(Integer.valueOf(hdoc));
    if (doc == null && url != null) {
      for (Partition.Doc each : mPartition.mDocs.values()) {
        if (url.equals(each.mUrl)) {
          doc = each;
          break;
        }
      }
    }
    if (doc == null) {
      return Partition.error("0xb", "CONTENT_FAILURE", mPartition.getGuid(),
                             "No document " + (hdoc >= 0 ? "hdoc " + hdoc : url) + " in this partition");
    }
    Xml result = document(doc);
    result.addText("text", doc.mText);
    return result;
  }

  //-------------------------------------
  // merge
  //-------------------------------------

  /**
   * Merges the answers of several partitions into one answer of the same shape.
   *
   * @param pMerge merge element holding the partition payloads
   * @return payload
   */
  static Xml merge(Xml pMerge) {
    Map<String, String> settings = new LinkedHashMap<String, String>();
    String mergeSettings = pMerge.attr("mergeSettings");
    if (mergeSettings != null) {
      for (String pair : mergeSettings.split(";")) {
        int equals = pair.indexOf('=');
        if (equals > 0) {
          settings.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
        }
      }
    }
    Xml merged = null;
    Xml first = null;
    long count = 0;
    long groupCount = 0;
    long docCount = 0;
    Map<String, Xml> byKey = new LinkedHashMap<String, Xml>();
    List<Xml> children = new ArrayList<Xml>();
    for (Xml part : pMerge.getChildren()) {
      if (part.getLocalName().equalsIgnoreCase("error")) {
        continue;
      }
      if (merged == null) {
        first = part;
        merged = new Xml(part.getName());
      }
      count += Xml.toLong(part.attr("count"), 0);
      groupCount += Xml.toLong(part.attr("groupCount"), 0);
      docCount += Xml.toLong(part.attr("docCount"), 0);
      for (Xml child : part.getChildren()) {
        String key = child.getName().equals("category") ? "category:" + child.attr("path")
                     : child.getName().equals("suggestion") ? "suggestion:" + child.attr("term") : null;
        Xml same = (key == null) ? null : byKey.get(key);
        if (same != null) {
          same.set("count", Xml.toLong(same.attr("count"), 0) + Xml.toLong(child.attr("count"), 0));
        } else {
          if (key != null) {
            byKey.put(key, child);
          }
          children.add(child);
        }
      }
    }
    if (merged == null) {
      return Partition.error("0xc", "MERGE_FAILURE", null, "No partition answer to merge");
    }
    sortChildren(children);
    String name = merged.getLocalName();
    boolean counted = name.equals("categories") || name.equals("suggestions");
    if (first.attr("count") != null || counted) {
      merged.set("count", counted ? children.size() : count);
    }
    if (first.attr("groupCount") != null) {
      merged.set("groupCount", groupCount);
    }
    if (first.attr("docCount") != null) {
      merged.set("docCount", docCount);
    }
    String page = settings.containsKey("page") ? settings.get("page") : first.attr("page");
    String pageSize = settings.containsKey("pageSize") ? settings.get("pageSize") : first.attr("pageSize");
    merged.set("page", page).set("pageSize", pageSize);
    int from = 0;
    int to = children.size();
    if (name.equals("results") && Xml.toInt(pageSize, 0) > 0) {
      from = Math.min(to, Math.max(0, Xml.toInt(page, 0)) * Xml.toInt(pageSize, 0));
      to = Math.min(to, from + Xml.toInt(pageSize, 0));
    } else if (name.equals("suggestions")) {
      to = Math.min(to, MAX_SUGGESTIONS);
      merged.set("count", to);
    }
    for (int i = from; i < to; i++) {
      Xml child = children.get(i);
      if (child.attr("answerGroup") != null) {
        child.set("answerGroup", i - from + 1);
      }
      merged.add(child);
    }
    return merged;
  }

  /**
   * Sorts reply elements: by score descending, then contentId and hdoc; suggestions by count
   * descending, then term; categories by path; other elements by contentId, then hdoc.
   */
  private static void sortChildren(List<Xml> pChildren) {
    Collections.sort(pChildren, new Comparator<Xml>() {
      public int compare(Xml pA, Xml pB) {
        if (pA.getName().equals("suggestion")) {
          int diff = Long.compare(Xml.toLong(pB.attr("count"), 0), Xml.toLong(pA.attr("count"), 0));
          return diff != 0 ? diff : Partition.nonNull(pA.attr("term")).compareTo(Partition.nonNull(pB.attr("term")));
        }
        if (pA.getName().equals("category")) {
          return Partition.nonNull(pA.attr("path")).compareTo(Partition.nonNull(pB.attr("path")));
        }
        if (pA.attr("score") != null || pB.attr("score") != null) {
          int diff = Double.compare(toDouble(pB.attr("score")), toDouble(pA.attr("score")));
          if (diff != 0) {
            return diff;
          }
        }
        int diff = Partition.nonNull(pA.attr("contentId")).compareTo(Partition.nonNull(pB.attr("contentId")));
        return diff != 0 ? diff : pA.intAttr("hdoc", 0) - pB.intAttr("hdoc", 0);
      }
    });
  }

  /**
   * @return a number, 0 when missing
   */
  private static double toDouble(String pValue) {
    try {
      return (pValue == null) ? 0 : Double.parseDouble(pValue);
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
