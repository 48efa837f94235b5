// Stand-in for the app's GraphQL content service: runs the query documents the app sends over the entries of catalogue.json.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Executes one query document against the catalogue, the way the content service's schema reads:
 * {@code type(id:)} returns one entry, {@code typeCollection(where:, limit:, skip:)} a page of
 * entries, {@code fieldCollection} the entries a field links to, {@code linkedFrom} the entries
 * linking to this one. In the catalogue an entry has {@code __typename} and {@code sys.id}; a link
 * is {@code {"$ref": id}}; any other object (an asset, a series step) is taken inline.
 */
final class GraphQl {

    private final List<JsonObject> entries = new ArrayList<>();
    private final Map<String, JsonObject> byId = new HashMap<>();

    GraphQl(JsonArray catalogueEntries) {
        for (JsonElement e : catalogueEntries) {
            JsonObject entry = e.getAsJsonObject();
            entries.add(entry);
            byId.put(entry.getAsJsonObject("sys").get("id").getAsString(), entry);
        }
    }

    List<JsonObject> entries() {
        return entries;
    }

    /** Returns the response body: {"data": ...} or {"data": null, "errors": [...]}. */
    JsonObject execute(String document, JsonObject variables, String operationName) {
        JsonObject response = new JsonObject();
        try {
            Parser parser = new Parser(document, variables == null ? new JsonObject() : variables);
            List<Object> operation = parser.parseDocument(operationName);
            response.add("data", selectionSet(null, operation, parser.fragments));
        } catch (RuntimeException e) {
            // Any failure, whether in parsing or in resolving a single field, gives null data and
            // one error that carries only a message in this stub. GraphQL itself leaves data out
            // for errors raised before execution, keeps the data of fields that did resolve, and
            // adds locations and a path to each error.
            response.add("data", JsonNull.INSTANCE);
            JsonArray errors = new JsonArray();
            JsonObject error = new JsonObject();
            error.addProperty("message", String.valueOf(e.getMessage()));
            errors.add(error);
            response.add("errors", errors);
        }
        return response;
    }

    // --- execution ---

    private JsonObject selectionSet(JsonObject source, List<Object> selections, Map<String, Fragment> fragments) {
        JsonObject out = new JsonObject();
        for (Object selection : selections) {
            if (selection instanceof Field field) {
                JsonElement value = source == null ? root(field, fragments) : field(source, field, fragments);
                String key = field.alias != null ? field.alias : field.name;
                JsonElement previous = out.get(key);
                out.add(key, previous != null && previous.isJsonObject() && value.isJsonObject()
                        ? merge(previous.getAsJsonObject(), value.getAsJsonObject()) : value);
            } else {
                Fragment fragment = selection instanceof String name ? fragments.get(name) : (Fragment) selection;
                if (fragment == null) throw new IllegalArgumentException("Unknown fragment " + selection);
                if (source == null || matches(source, fragment.typeCondition)) {
                    merge(out, selectionSet(source, fragment.selections, fragments));
                }
            }
        }
        return out;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else if (old != null && old.isJsonArray() && e.getValue().isJsonArray()
                    && old.getAsJsonArray().size() == e.getValue().getAsJsonArray().size()) {
                JsonArray a = old.getAsJsonArray(), b = e.getValue().getAsJsonArray();
                for (int i = 0; i < a.size(); i++) {
                    if (a.get(i).isJsonObject() && b.get(i).isJsonObject()) merge(a.get(i).getAsJsonObject(), b.get(i).getAsJsonObject());
                }
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
        return into;
    }

    /** "Entry" is the interface every entry has; any other condition names the entry's own type. */
    private static boolean matches(JsonObject source, String typeCondition) {
        JsonElement type = source.get("__typename");
        return typeCondition == null || type == null || typeCondition.equals(type.getAsString())
                || ("Entry".equals(typeCondition) && source.has("sys"));
    }

    private JsonElement root(Field field, Map<String, Fragment> fragments) {
        if (field.name.equals("__typename")) return new JsonPrimitive("Query");
        if (field.name.endsWith("Collection")) {
            String type = capitalize(field.name.substring(0, field.name.length() - "Collection".length()));
            List<JsonElement> found = new ArrayList<>();
            JsonObject where = field.args.has("where") ? field.args.getAsJsonObject("where") : null;
            for (JsonObject entry : entries) {
                if (type.equals(typeOf(entry)) && (where == null || where(entry, where))) found.add(entry);
            }
            return collection(found, field, fragments);
        }
        JsonElement id = field.args.get("id");
        JsonObject entry = id == null ? null : byId.get(id.getAsString());
        if (entry == null || !capitalize(field.name).equals(typeOf(entry))) return JsonNull.INSTANCE;
        return complete(entry, field, fragments);
    }

    private JsonElement field(JsonObject source, Field field, Map<String, Fragment> fragments) {
        if (field.name.equals("linkedFrom")) {
            JsonObject linked = new JsonObject();
            String id = source.getAsJsonObject("sys").get("id").getAsString();
            for (Object selection : field.selections) {
                Field inner = (Field) selection;
                String type = capitalize(inner.name.substring(0, inner.name.length() - "Collection".length()));
                List<JsonElement> found = new ArrayList<>();
                for (JsonObject entry : entries) {
                    if (type.equals(typeOf(entry)) && links(entry, id)) found.add(entry);
                }
                linked.add(inner.alias != null ? inner.alias : inner.name, collection(found, inner, fragments));
            }
            return linked;
        }
        JsonElement value = source.get(field.name);
        if (value == null && field.name.endsWith("Collection")) {
            JsonElement list = source.get(field.name.substring(0, field.name.length() - "Collection".length()));
            List<JsonElement> items = new ArrayList<>();
            if (list != null && list.isJsonArray()) list.getAsJsonArray().forEach(items::add);
            return collection(items, field, fragments);
        }
        // A field the object lacks resolves to null here, with no check against a schema. A
        // GraphQL service validates the query first and rejects fields its schema does not define.
        return value == null ? JsonNull.INSTANCE : complete(value, field, fragments);
    }

    private JsonElement collection(List<JsonElement> items, Field field, Map<String, Fragment> fragments) {
        int skip = field.args.has("skip") ? field.args.get("skip").getAsInt() : 0;
        int limit = field.args.has("limit") ? field.args.get("limit").getAsInt() : 100;
        JsonObject page = new JsonObject();
        page.addProperty("total", items.size());
        page.addProperty("skip", skip);
        page.addProperty("limit", limit);
        JsonArray pageItems = new JsonArray();
        for (int i = skip; i < items.size() && i < skip + limit; i++) pageItems.add(items.get(i));
        page.add("items", pageItems);
        return complete(page, field, fragments);
    }

    private JsonElement complete(JsonElement value, Field field, Map<String, Fragment> fragments) {
        if (value.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : value.getAsJsonArray()) out.add(complete(item, field, fragments));
            return out;
        }
        if (!value.isJsonObject()) return value;
        JsonObject object = value.getAsJsonObject();
        if (object.has("$ref")) {
            JsonObject target = byId.get(object.get("$ref").getAsString());
            if (target == null) return JsonNull.INSTANCE;
            object = target;
        }
        return field.selections.isEmpty() ? object.deepCopy() : selectionSet(object, field.selections, fragments);
    }

    private boolean where(JsonObject entry, JsonObject filter) {
        for (Map.Entry<String, JsonElement> condition : filter.entrySet()) {
            String key = condition.getKey();
            JsonElement expected = condition.getValue();
            if (key.equals("AND") || key.equals("OR")) {
                boolean all = true, any = false;
                for (JsonElement part : expected.getAsJsonArray()) {
                    boolean ok = where(entry, part.getAsJsonObject());
                    all &= ok;
                    any |= ok;
                }
                if (key.equals("AND") ? !all : !any) return false;
            } else if (key.endsWith("_in")) {
                JsonElement actual = entry.get(key.substring(0, key.length() - 3));
                boolean found = false;
                for (JsonElement option : expected.getAsJsonArray()) found |= sameValue(actual, option);
                if (!found) return false;
            } else if (expected.isJsonObject()) {
                if (!whereNested(entry.get(key), expected.getAsJsonObject())) return false;
            } else if (!sameValue(entry.get(key), expected)) {
                return false;
            }
        }
        return true;
    }

    private boolean whereNested(JsonElement actual, JsonObject filter) {
        if (actual == null || actual.isJsonNull()) return false;
        if (actual.isJsonArray()) {
            for (JsonElement item : actual.getAsJsonArray()) if (whereNested(item, filter)) return true;
            return false;
        }
        JsonObject object = actual.getAsJsonObject();
        if (object.has("$ref")) object = byId.get(object.get("$ref").getAsString());
        return object != null && where(object, filter);
    }

    private static boolean sameValue(JsonElement actual, JsonElement expected) {
        if (actual == null || !actual.isJsonPrimitive() || !expected.isJsonPrimitive()) return false;
        JsonPrimitive a = actual.getAsJsonPrimitive(), b = expected.getAsJsonPrimitive();
        if (a.isNumber() && b.isNumber()) return a.getAsDouble() == b.getAsDouble();
        return a.getAsString().equals(b.getAsString());
    }

    private static boolean links(JsonElement value, String id) {
        if (value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) if (links(item, id)) return true;
        } else if (value.isJsonObject()) {
            JsonObject object = value.getAsJsonObject();
            if (object.has("$ref")) return object.get("$ref").getAsString().equals(id);
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                if (!e.getKey().equals("sys") && links(e.getValue(), id)) return true;
            }
        }
        return false;
    }

    private static String typeOf(JsonObject entry) {
        JsonElement type = entry.get("__typename");
        return type == null ? null : type.getAsString();
    }

    private static String capitalize(String name) {
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    // --- parsing ---

    private static final class Field {
        String alias;
        String name;
        JsonObject args = new JsonObject();
        List<Object> selections = new ArrayList<>();
    }

    /** A named fragment, or an inline one ("... on Type { }"). A spread is kept as its name. */
    private static final class Fragment {
        String typeCondition;
        List<Object> selections;
    }

    private static final class Parser {
        private final String text;
        private final JsonObject variables;
        private int pos;
        final Map<String, Fragment> fragments = new HashMap<>();

        Parser(String text, JsonObject variables) {
            this.text = text;
            this.variables = variables;
        }

        /** Parses every definition; returns the selections of the named (or only) operation. */
        List<Object> parseDocument(String operationName) {
            List<Object> chosen = null;
            while (peek() != 0) {
                if (peek() == '{') {
                    List<Object> selections = selections();
                    if (chosen == null) chosen = selections;
                    continue;
                }
                String keyword = name();
                if (keyword.equals("fragment")) {
                    String fragmentName = name();
                    expectName("on");
                    Fragment fragment = new Fragment();
                    fragment.typeCondition = name();
                    fragment.selections = selections();
                    fragments.put(fragmentName, fragment);
                } else if (keyword.equals("query")) {
                    String name = peek() == '{' || peek() == '(' ? null : name();
                    // Variable definitions are skipped whole in this stub, so a default value
                    // declared for a variable is never applied and a variable absent from the
                    // request reads as null. GraphQL uses the declared default.
                    if (peek() == '(') skipBalanced('(', ')');
                    List<Object> selections = selections();
                    // With several operations, this stub uses the first one when no name is given
                    // or the given name matches none. GraphQL rejects the request in both cases.
                    if (chosen == null || (operationName != null && operationName.equals(name))) chosen = selections;
                } else {
                    throw new IllegalArgumentException("Only queries are served, not " + keyword);
                }
            }
            if (chosen == null) throw new IllegalArgumentException("No operation in document");
            return chosen;
        }

        private List<Object> selections() {
            expect('{');
            List<Object> selections = new ArrayList<>();
            while (peek() != '}') {
                if (text.startsWith("...", pos)) {
                    pos += 3;
                    String name = name();
                    if (name.equals("on")) {
                        Fragment inline = new Fragment();
                        inline.typeCondition = name();
                        inline.selections = selections();
                        selections.add(inline);
                    } else {
                        selections.add(name);
                    }
                    continue;
                }
                Field field = new Field();
                field.name = name();
                if (peek() == ':') {
                    pos++;
                    field.alias = field.name;
                    field.name = name();
                }
                // Directives such as @include and @skip are not read: an '@' after a field reaches
                // name() and fails the whole request, whereas GraphQL applies them.
                if (peek() == '(') {
                    pos++;
                    while (peek() != ')') {
                        String arg = name();
                        expect(':');
                        field.args.add(arg, value());
                    }
                    pos++;
                }
                if (peek() == '{') field.selections = selections();
                selections.add(field);
            }
            pos++;
            return selections;
        }

        private JsonElement value() {
            char c = peek();
            if (c == '$') {
                pos++;
                JsonElement v = variables.get(name());
                return v == null ? JsonNull.INSTANCE : v;
            }
            if (c == '[') {
                pos++;
                JsonArray array = new JsonArray();
                while (peek() != ']') array.add(value());
                pos++;
                return array;
            }
            if (c == '{') {
                pos++;
                JsonObject object = new JsonObject();
                while (peek() != '}') {
                    String key = name();
                    expect(':');
                    object.add(key, value());
                }
                pos++;
                return object;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                pos++;
                while (text.charAt(pos) != '"') {
                    char ch = text.charAt(pos++);
                    if (ch == '\\') {
                        char esc = text.charAt(pos++);
                        if (esc == 'u') {
                            sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                            pos += 4;
                        } else {
                            sb.append(esc == 'n' ? '\n' : esc == 't' ? '\t' : esc);
                        }
                    } else {
                        sb.append(ch);
                    }
                }
                pos++;
                return new JsonPrimitive(sb.toString());
            }
            if (c == '-' || Character.isDigit(c)) {
                int start = pos;
                pos++;
                while (pos < text.length() && "0123456789.eE+-".indexOf(text.charAt(pos)) >= 0) pos++;
                String number = text.substring(start, pos);
                return number.matches("-?\\d+") ? new JsonPrimitive(Long.parseLong(number)) : new JsonPrimitive(Double.parseDouble(number));
            }
            String word = name();
            switch (word) {
                case "true": return new JsonPrimitive(true);
                case "false": return new JsonPrimitive(false);
                case "null": return JsonNull.INSTANCE;
                default: return new JsonPrimitive(word); // enum value
            }
        }

        private void skipBalanced(char open, char close) {
            int depth = 0;
            do {
                char c = text.charAt(pos++);
                if (c == open) depth++;
                else if (c == close) depth--;
            } while (depth > 0);
        }

        private String name() {
            peek();
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) pos++;
            if (start == pos) throw new IllegalArgumentException("Expected a name at " + pos);
            return text.substring(start, pos);
        }

        private void expectName(String expected) {
            if (!name().equals(expected)) throw new IllegalArgumentException("Expected " + expected + " at " + pos);
        }

        private void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException("Expected " + c + " at " + pos);
            pos++;
        }

        /** Skips white space, commas and comments; returns the next character, or 0 at the end. */
        private char peek() {
            while (pos < text.length()) {
                char c = text.charAt(pos);
                if (c == '#') {
                    while (pos < text.length() && text.charAt(pos) != '\n') pos++;
                } else if (Character.isWhitespace(c) || c == ',' || c == '\uFEFF') {
                    pos++;
                } else {
                    return c;
                }
            }
            return 0;
        }
    }
}
