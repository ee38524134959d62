/*
 * Turns R.txt files and source references into R.java files in three passes. It indexes each entry
 * of the app's R.txt by resource type and name. It collects the keys each AAR's R.txt lists under
 * the package its manifest declares. It scans .java and .kt sources for R references and the
 * packages they name. Packages outside SKIP that no AAR supplies get the referenced entries the
 * app defines, and write emits every package's class with the values from the app's R.txt.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Writes the R classes that aapt 1 does not: one per AAR package (the entries of the AAR's R.txt) and one per
 * other package that the sources name an R of (the entries the sources use), all with the app's final ids from
 * aapt's R.txt. Run by build/prepare.sh: java GenR.java R.txt aarDir sourcesDir outDir
 */
public class GenR {
    static final Set<String> SKIP = Set.of("android", "com.coloros.relax", "com.customer.feedback.sdk");

    public static void main(String[] args) throws IOException {
        Map<String, String> ids = new LinkedHashMap<>(); // "type name" -> R.txt line
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            // A line reads "javaType resType name value"; the limit of 4 keeps a value containing
            // spaces whole, so "int[] styleable Foo { 0x7f010000, 0x7f010001 }" gives p[3] "{
            // 0x7f010000, 0x7f010001 }". Lines with fewer parts are skipped.
            String[] p = line.split(" ", 4);
            if (p.length == 4) ids.put(p[1] + " " + p[2], line);
        }
        // Sorted map and sets make packages get written, and entries listed, in name order.
        Map<String, Set<String>> packages = new TreeMap<>(); // package -> "type name" keys
        try (Stream<Path> aars = Files.list(Paths.get(args[1]))) {
            for (Path aar : (Iterable<Path>) aars::iterator) {
                Path manifest = aar.resolve("AndroidManifest.xml");
                Path rtxt = aar.resolve("R.txt");
                if (!Files.exists(manifest) || !Files.exists(rtxt)) continue;
                // Takes the first package attribute in the manifest text; an AAR without one is
                // skipped below.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (!m.find() || SKIP.contains(m.group(1))) continue;
                // Two AARs declaring the same package share one key set.
                Set<String> keys = packages.computeIfAbsent(m.group(1), k -> new TreeSet<>());
                for (String line : Files.readAllLines(rtxt)) {
                    String[] p = line.split(" ", 4);
                    if (p.length == 4) keys.add(p[1] + " " + p[2]);
                }
            }
        }
        Pattern pkg = Pattern.compile("^package\\s+([\\w.]+)", Pattern.MULTILINE);
        Pattern imp = Pattern.compile("^import\\s+([\\w.]+)\\.R\\s*;?\\s*$", Pattern.MULTILINE);
        // For "com.foo.R.string.title", group 1 is "com.foo.", the type "string" and the name
        // "title"; each prefix segment must start lowercase.
        Pattern qualified = Pattern.compile("\\b((?:[a-z]\\w*\\.)+)R\\.(\\w+)\\.(\\w+)");
        // The lookbehind rejects an R preceded by a word character or dot, so qualified uses and
        // names like MyR.id.x are not counted as bare.
        Pattern bare = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");
        Set<String> used = new TreeSet<>();
        Set<String> named = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Paths.get(args[2]))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String n = f.toString();
                if (!(n.endsWith(".java") || n.endsWith(".kt"))) continue;
                String src = Files.readString(f);
                Matcher m = bare.matcher(src);
                boolean usesBare = false;
                while (m.find()) { used.add(m.group(1) + " " + m.group(2)); usesBare = true; }
                m = qualified.matcher(src);
                while (m.find()) {
                    used.add(m.group(2) + " " + m.group(3));
                    named.add(m.group(1).substring(0, m.group(1).length() - 1));
                }
                boolean imported = false;
                m = imp.matcher(src);
                while (m.find()) { named.add(m.group(1)); imported = true; }
                m = pkg.matcher(src);
                // A file using bare R without an R import refers to its own package's R, so its
                // declared package is named.
                if (usesBare && !imported && m.find()) named.add(m.group(1));
            }
        }
        for (String p : named) {
            // Packages that already have entries from an AAR keep them.
            if (SKIP.contains(p) || packages.containsKey(p)) continue;
            Set<String> keys = new TreeSet<>();
            // Every such package gets the same set: all entries referenced in any scanned file
            // that the app's R.txt defines; other references are dropped.
            for (String u : used) {
                if (ids.containsKey(u)) keys.add(u);
                String[] tn = u.split(" ");
                if (tn[0].equals("styleable") && ids.containsKey("styleable " + tn[1])) keys.add(u);
            }
            packages.put(p, keys);
        }
        for (Map.Entry<String, Set<String>> e : packages.entrySet()) {
            write(Paths.get(args[3]), e.getKey(), e.getValue(), ids);
        }
    }

    static void write(Path out, String pkg, Set<String> keys, Map<String, String> ids) throws IOException {
        Map<String, List<String>> byType = new TreeMap<>();
        for (String k : keys) {
            String line = ids.get(k);
            // Keys missing from the app's R.txt, such as AAR entries the app doesn't define, are
            // left out.
            if (line == null) continue;
            String[] p = line.split(" ", 4);
            String value = p[0].equals("int[]") ? "new int[] " + p[3] : p[3];
            // For "int string title 0x7f0a0001" this adds "public static final int title =
            // 0x7f0a0001;" to the list of nested class string; int[] values get "new int[] "
            // before the brace list.
            byType.computeIfAbsent(p[1], t -> new ArrayList<>())
                  .add("    public static final " + p[0] + " " + p[2] + " = " + value + ";");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> t : byType.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String f : t.getValue()) sb.append("  ").append(f).append('\n');
            sb.append("  }\n");
        }
        sb.append("}\n");
        // Package com.foo is written to outDir/com/foo/R.java; a package with no entries still
        // gets an R class with no nested classes.
        Path dir = out.resolve(pkg.replace('.', '/'));
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("R.java"), sb.toString());
    }
}
