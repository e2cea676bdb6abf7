/*
 * Generates values/public.xml so that each resource keeps the id it has in a given R.java. It
 * first copies the res tree into the output folder. It then collects every type/name pair that res
 * defines: from file names in non-values folders, and from tags in values files. Each pair is
 * looked up in the id table read from R.java, and only pairs found there are written, sorted by
 * type and name. The output file replaces any copied public.xml. The arguments are the R.java
 * path, the res folder and the output folder, in that order.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: copies res/ to a folder under target/ and writes values/public.xml there, pinning
 * every resource that res/ defines to the id that the first commit's R.java gives it.
 * Usage: java build/PublicXml.java R.java src/main/res target/res
 */
public class PublicXml {
    /**
     * Each match updates the type that the following field lines belong to.
     */
    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    /**
     * Only int fields with a hex value match; styleable's int[] arrays do not, because "int" must
     * be followed by a space.
     */
    private static final Pattern FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+)");
    /**
     * string-array and integer-array must come before string and integer: \b holds between
     * "string" and "-", so the shorter name would otherwise match the start of <string-array.
     */
    private static final Pattern VALUE = Pattern.compile(
            "<(string-array|string|color|dimen|style|array|integer-array|integer|bool|plurals|attr|item)\\b([^>]*)>");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    private static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");

    public static void main(String[] args) throws IOException {
        Map<String, String> ids = readIds(Paths.get(args[0]));
        Path res = Paths.get(args[1]);
        Path out = Paths.get(args[2]);
        // The copy comes first, and the scan below walks res rather than out, so the copied files
        // are not read and the public.xml written at the end replaces a copied one.
        copy(res, out);
        // Keyed "type/name", so the output is sorted and one resource in several qualifier folders
        // appears once: drawable-hdpi/icon.png and drawable-xhdpi/icon.png both give
        // drawable/icon.
        Map<String, String> defined = new TreeMap<>();
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String dir = f.getParent().getFileName().toString();
                // The type is the folder name up to its first '-': values-zh gives values, and
                // layout-land gives layout.
                String type = dir.split("-")[0];
                if (type.equals("values")) {
                    readValues(f, defined);
                } else {
                    String name = f.getFileName().toString();
                    // The name ends at the first dot, so bg.9.png gives bg; a name without a dot
                    // is kept whole.
                    name = name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.'));
                    defined.put(type + "/" + name, name);
                }
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, String> e : defined.entrySet()) {
            String type = e.getKey().substring(0, e.getKey().indexOf('/'));
            // The lookup turns dots into underscores to match R.java field names. For example,
            // style Theme.App is looked up as style/Theme_App; if that maps to 0x7f0b0001, the
            // line written is <public type="style" name="Theme.App" id="0x7f0b0001"/>.
            String id = ids.get(type + "/" + e.getValue().replace('.', '_'));
            // A pair with no id in R.java is left out of the file.
            if (id != null) {
                xml.append("  <public type=\"").append(type).append("\" name=\"").append(e.getValue())
                        .append("\" id=\"").append(id).append("\"/>\n");
            }
        }
        xml.append("</resources>\n");
        // A values folder is created here, so the write also works when res has none.
        Files.createDirectories(out.resolve("values"));
        Files.write(out.resolve("values/public.xml"), xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Maps "class/field" to the id in lower case. For example, a line "public static final int
     * icon=0x7F020000;" inside class drawable gives drawable/icon -> 0x7f020000. Fields before any
     * class line get the prefix "null", and a later duplicate key overwrites an earlier one.
     */
    private static Map<String, String> readIds(Path rJava) throws IOException {
        Map<String, String> ids = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(rJava, StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                type = c.group(1);
            }
            Matcher f = FIELD.matcher(line);
            // Styleable ints are indexes into attribute arrays, not resource ids, so they are left
            // out.
            if (f.find() && !"styleable".equals(type)) {
                ids.put(type + "/" + f.group(1), f.group(2).toLowerCase());
            }
        }
        return ids;
    }

    /**
     * Scans the raw text with the patterns above, so every matching tag counts wherever it sits.
     * Tags without a name attribute are skipped.
     */
    private static void readValues(Path f, Map<String, String> defined) throws IOException {
        String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
        Matcher m = VALUE.matcher(text);
        while (m.find()) {
            Matcher n = NAME.matcher(m.group(2));
            if (!n.find()) {
                continue;
            }
            String type = m.group(1);
            // An item declares a resource of its own only when it has a type attribute: <item
            // type="id" name="x"/> gives id/x.
            if (type.equals("item")) {
                Matcher t = TYPE.matcher(m.group(2));
                if (!t.find()) {
                    continue; // an item of a style or an array
                }
                type = t.group(1);
            } else if (type.endsWith("-array")) {
                type = "array";
            }
            // Attributes named android:... are the platform's and get no entry.
            if (type.equals("attr") && n.group(1).startsWith("android:")) {
                continue;
            }
            defined.put(type + "/" + n.group(1), n.group(1));
        }
    }

    /**
     * Files.walk yields a folder before its contents, starting with from itself, which relativizes
     * to an empty path so its target is to. Each directory is therefore created before files are
     * copied into it, and existing files are overwritten.
     */
    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
