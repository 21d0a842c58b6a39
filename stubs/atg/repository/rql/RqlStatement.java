// Stand-in for the host application server's atg.repository.rql.RqlStatement: a parser and
// in-memory evaluator for the repository query language.
package atg.repository.rql;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A parsed query. The grammar:
 * <pre>
 * statement := expression [ORDER BY order {"," order}]
 * expression := and {OR and}
 * and := term {AND term}
 * term := ALL | operand test
 * test := "=" operand | EQUALS IGNORECASE operand | IS NULL | INCLUDES ITEM "(" expression ")"
 *       | INCLUDES operand
 * operand := ("?" number | name) {"." name}
 * order := operand [SORT] [ASC | DESC]
 * </pre>
 * Key words may be written in any case. A name is a property of the item being tested, "?n" the
 * n-th parameter; a dotted path reads properties of the items on the way. Comparing an item with
 * a string compares its id; numbers compare by value; a null value equals nothing.
 */
public class RqlStatement {
  private final Node mWhere;
  private final List<Operand> mOrder = new ArrayList<Operand>();
  private final List<Boolean> mAscending = new ArrayList<Boolean>();

  private RqlStatement(Node pWhere) {
    mWhere = pWhere;
  }

  /**
   * @throws RepositoryException if the statement does not follow the grammar
   */
  public static RqlStatement parseRqlStatement(String pStatement) throws RepositoryException {
    Parser parser = new Parser(pStatement);
    RqlStatement statement = new RqlStatement(parser.expression());
    if (parser.accept("ORDER")) {
      parser.expect("BY");
      do {
        statement.mOrder.add(parser.operand());
        parser.accept("SORT");
        boolean descending = parser.accept("DESC");
        if (!descending)
          parser.accept("ASC");
        statement.mAscending.add(Boolean.valueOf(!descending));
      } while (parser.accept(","));
    }
    if (parser.mPosition < parser.mTokens.size())
      throw parser.error("unexpected " + parser.mTokens.get(parser.mPosition));
    return statement;
  }

  /**
   * Returns the items of the view that match, in the order asked for (else in the view's order).
   *
   * @throws RepositoryException if a parameter is missing or a path crosses a value that is not
   *   an item
   */
  public RepositoryItem[] executeQuery(RepositoryView pView, Object[] pParams) throws RepositoryException {
    // This stub reads every item of the view and tests each in memory. When nothing matches, the
    // return below is an empty array, whereas ATG's executeQuery returns null when no items are
    // found.
    RepositoryItem[] items = pView.getItems();
    List<RepositoryItem> matches = new ArrayList<RepositoryItem>();
    for (int i = 0; i < items.length; i++) {
      if (mWhere.matches(items[i], pParams))
        matches.add(items[i]);
    }
    if (!mOrder.isEmpty()) {
      List<Object[]> keys = new ArrayList<Object[]>();
      for (RepositoryItem item : matches) {
        Object[] key = new Object[mOrder.size() + 1];
        for (int i = 0; i < mOrder.size(); i++)
          key[i] = mOrder.get(i).value(item, pParams);
        key[mOrder.size()] = item;
        keys.add(key);
      }
      Collections.sort(keys, new Comparator<Object[]>() {
        public int compare(Object[] pKey1, Object[] pKey2) {
          for (int i = 0; i < mOrder.size(); i++) {
            int result = compareValues(pKey1[i], pKey2[i]);
            if (result != 0)
              return mAscending.get(i).booleanValue() ? result : -result;
          }
          return 0;
        }
      });
      matches.clear();
      for (Object[] key : keys)
        matches.add((RepositoryItem) key[mOrder.size()]);
    }
    return matches.toArray(new RepositoryItem[matches.size()]);
  }

  /** Nulls sort first. */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  static int compareValues(Object pValue1, Object pValue2) {
    if (pValue1 == null || pValue2 == null)
      return (pValue1 == null ? 0 : 1) - (pValue2 == null ? 0 : 1);
    if (pValue1 instanceof Number && pValue2 instanceof Number)
      return Double.compare(((Number) pValue1).doubleValue(), ((Number) pValue2).doubleValue());
    if (pValue1 instanceof Comparable && pValue1.getClass().isInstance(pValue2))
      return ((Comparable) pValue1).compareTo(pValue2);
    return String.valueOf(pValue1).compareTo(String.valueOf(pValue2));
  }

  static boolean valuesEqual(Object pValue1, Object pValue2) {
    if (pValue1 == null || pValue2 == null)
      return false;
    if (pValue1 instanceof RepositoryItem || pValue2 instanceof RepositoryItem) {
      String id1 = (pValue1 instanceof RepositoryItem) ? ((RepositoryItem) pValue1).getRepositoryId() : null;
      String id2 = (pValue2 instanceof RepositoryItem) ? ((RepositoryItem) pValue2).getRepositoryId() : null;
      if (id1 != null && id2 != null)
        return pValue1 == pValue2 || (id1.equals(id2) && ((RepositoryItem) pValue1).getItemDescriptor()
            .getItemDescriptorName().equals(((RepositoryItem) pValue2).getItemDescriptor().getItemDescriptorName()));
      return String.valueOf(id1 != null ? id1 : pValue1).equals(String.valueOf(id2 != null ? id2 : pValue2));
    }
    if (pValue1 instanceof Number && pValue2 instanceof Number)
      return compareValues(pValue1, pValue2) == 0;
    return pValue1.equals(pValue2);
  }

  /** A condition on an item. */
  abstract static class Node {
    abstract boolean matches(RepositoryItem pItem, Object[] pParams) throws RepositoryException;
  }

  /** Terms joined by OR (true when one matches) or AND (true when all match). */
  static class Junction extends Node {
    private final List<Node> mTerms;
    private final boolean mOr;

    Junction(List<Node> pTerms, boolean pOr) {
      mTerms = pTerms;
      mOr = pOr;
    }

    boolean matches(RepositoryItem pItem, Object[] pParams) throws RepositoryException {
      for (Node term : mTerms) {
        if (term.matches(pItem, pParams) == mOr)
          return mOr;
      }
      return !mOr;
    }
  }

  /** A parameter or the item itself, followed by a path of property names. */
  static class Operand {
    int mParam = -1;
    final List<String> mPath = new ArrayList<String>();

    Object value(RepositoryItem pItem, Object[] pParams) throws RepositoryException {
      Object value = pItem;
      if (mParam >= 0) {
        if (pParams == null || mParam >= pParams.length)
          throw new RepositoryException("No value given for parameter ?" + mParam);
        value = pParams[mParam];
      }
      for (String name : mPath) {
        if (value == null)
          return null;
        if (!(value instanceof RepositoryItem))
          throw new RepositoryException("Cannot read property " + name + " of " + value + ": not an item");
        value = ((RepositoryItem) value).getPropertyValue(name);
      }
      return value;
    }
  }

  static class Parser {
    final List<String> mTokens = new ArrayList<String>();
    final String mStatement;
    int mPosition;

    Parser(String pStatement) throws RepositoryException {
      mStatement = pStatement;
      int i = 0;
      while (i < pStatement.length()) {
        char c = pStatement.charAt(i);
        int start = i;
        if (Character.isWhitespace(c)) {
          i++;
          continue;
        }
        // Only names, ?n parameters and the characters = ( ) , . become tokens. Quoted strings,
        // numeric constants, the comparisons < and > and the word NOT are all accepted by ATG's
        // RQL, but this stub rejects them as bad statements.
        if (Character.isJavaIdentifierStart(c) || c == '?') {
          i++;
          while (i < pStatement.length() && Character.isJavaIdentifierPart(pStatement.charAt(i)))
            i++;
        }
        else if ("=(),.".indexOf(c) >= 0)
          i++;
        else
          throw error("unexpected character '" + c + "'");
        mTokens.add(pStatement.substring(start, i));
      }
    }

    RepositoryException error(String pMessage) {
      return new RepositoryException("Bad RQL statement \"" + mStatement + "\": " + pMessage);
    }

    boolean accept(String pToken) {
      if (mPosition < mTokens.size() && mTokens.get(mPosition).equalsIgnoreCase(pToken)) {
        mPosition++;
        return true;
      }
      return false;
    }

    void expect(String pToken) throws RepositoryException {
      if (!accept(pToken))
        throw error(pToken + " expected");
    }

    Node expression() throws RepositoryException {
      List<Node> terms = new ArrayList<Node>();
      terms.add(and());
      while (accept("OR"))
        terms.add(and());
      return (terms.size() == 1) ? terms.get(0) : new Junction(terms, true);
    }

    Node and() throws RepositoryException {
      List<Node> terms = new ArrayList<Node>();
      terms.add(term());
      while (accept("AND"))
        terms.add(term());
      return (terms.size() == 1) ? terms.get(0) : new Junction(terms, false);
    }

    Node term() throws RepositoryException {
      if (accept("ALL")) {
        return new Node() {
          boolean matches(RepositoryItem pItem, Object[] pParams) {
            return true;
          }
        };
      }
      return test(operand());
    }

    Node test(final Operand pLeft) throws RepositoryException {
      if (accept("=")) {
        final Operand right = operand();
        return new Node() {
          boolean matches(RepositoryItem pItem, Object[] pParams) throws RepositoryException {
            return valuesEqual(pLeft.value(pItem, pParams), right.value(pItem, pParams));
          }
        };
      }
      if (accept("EQUALS")) {
        expect("IGNORECASE");
        final Operand right = operand();
        return new Node() {
          boolean matches(RepositoryItem pItem, Object[] pParams) throws RepositoryException {
            Object left = pLeft.value(pItem, pParams);
            Object value = right.value(pItem, pParams);
            return left != null && value != null && left.toString().equalsIgnoreCase(value.toString());
          }
        };
      }
      if (accept("IS")) {
        expect("NULL");
        return new Node() {
          boolean matches(RepositoryItem pItem, Object[] pParams) throws RepositoryException {
            return pLeft.value(pItem, pParams) == null;
          }
        };
      }
      expect("INCLUDES");
      if (accept("ITEM")) {
        expect("(");
        final Node condition = expression();
        expect(")");
        return new Node() {
          boolean matches(RepositoryItem pItem, Object[] pParams) throws RepositoryException {
            for (Object element : elements(pLeft.value(pItem, pParams))) {
              if (element instanceof RepositoryItem && condition.matches((RepositoryItem) element, pParams))
                return true;
            }
            return false;
          }
        };
      }
      final Operand right = operand();
      return new Node() {
        boolean matches(RepositoryItem pItem, Object[] pParams) throws RepositoryException {
          Object value = right.value(pItem, pParams);
          for (Object element : elements(pLeft.value(pItem, pParams))) {
            if (valuesEqual(element, value))
              return true;
          }
          return false;
        }
      };
    }

    static Collection<?> elements(Object pValue) throws RepositoryException {
      if (pValue == null)
        return Collections.EMPTY_LIST;
      if (!(pValue instanceof Collection))
        throw new RepositoryException("INCLUDES needs a collection, not " + pValue);
      return new ArrayList<Object>((Collection<?>) pValue);
    }

    Operand operand() throws RepositoryException {
      Operand operand = new Operand();
      String token = name();
      if (token.startsWith("?")) {
        try {
          operand.mParam = Integer.parseInt(token.substring(1));
        }
        catch (NumberFormatException e) {
          throw error("bad parameter " + token);
        }
      }
      else
        operand.mPath.add(token);
      while (accept("."))
        operand.mPath.add(name());
      return operand;
    }

    String name() throws RepositoryException {
      if (mPosition >= mTokens.size())
        throw error("unexpected end");
      String token = mTokens.get(mPosition);
      if (!Character.isJavaIdentifierStart(token.charAt(0)) && token.charAt(0) != '?')
        throw error("unexpected " + token);
      mPosition++;
      return token;
    }
  }
}
