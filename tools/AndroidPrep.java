import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build-time helper run by exec-maven-plugin (java source launcher, no compile step) in
 * generate-sources. It does what the Android Gradle plugin would do for a Robolectric test run:
 *
 * <ol>
 *   <li>unpacks every AAR that maven-dependency-plugin copied (any scope);
 *   <li>extracts each AAR's classes.jar (and libs/*.jar) into target/classes, so javac,
 *       kotlinc, surefire and exec see them (Maven puts no AAR on a class path);
 *   <li>rewrites the few AAR resource constructs that Debian's aapt v1 rejects;
 *   <li>runs aapt v1 once: resources.ap_ (binary resources for Robolectric) + app R.java
 *       (constant ids, so {@code switch (v.getId())} compiles) + R.txt;
 *   <li>writes an R.java for every library package that has resources, holding only the
 *       symbols listed in that AAR's R.txt, with the app's final ids;
 *   <li>copies the app R to the extra packages that the code also imports (extraR=a.b,c.d);
 *   <li>writes BuildConfig.java (DEBUG, APPLICATION_ID, VERSION_CODE/NAME from the manifest,
 *       SERVER_URL from serverUrl=);
 *   <li>writes com/android/tools/test_config.properties for Robolectric.
 * </ol>
 *
 * Arguments are key=value pairs, see main().
 */
public class AndroidPrep {
  private static final Pattern PKG = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

  static final class Lib {
    String name;
    Path dir;
    String pkg;
    Path res;
    List<String> symbols = new ArrayList<>(); // "type name"
  }

  public static void main(String[] args) throws Exception {
    Map<String, String> o = new LinkedHashMap<>();
    for (String a : args) {
      int i = a.indexOf('=');
      o.put(a.substring(0, i), a.substring(i + 1));
    }
    Path work = Paths.get(o.get("work"));
    Path manifest = Paths.get(o.get("manifest")).toAbsolutePath();
    Path appRes = Paths.get(o.get("res"));
    Path assets = Paths.get(o.get("assets"));
    Path gen = Paths.get(o.get("gen"));
    Path testConfig = Paths.get(o.get("testConfig"));
    String aapt = o.getOrDefault("aapt", "aapt");
    Path framework = Paths.get(o.get("framework"));
    if (!Files.isRegularFile(framework)) {
      fail("missing " + framework + ": run  apt-get install aapt android-framework-res");
    }
    String appPkg = match(PKG, Files.readString(manifest));
    long t0 = System.nanoTime();

    // Up to date? (same inputs as last run, outputs still there) -> nothing to do.
    Path aarDir = Paths.get(o.get("aars"));
    Path classes = Paths.get(o.get("classes"));
    Path stampFile = work.resolve("inputs.stamp");
    Path classesMarker = classes.resolve("META-INF/aar-classes.stamp");
    String stamp = String.join("\n", o.values()) + "\n" + fingerprint(manifest) + fingerprint(appRes)
        + fingerprint(assets) + fingerprint(aarDir) + fingerprint(Paths.get(o.get("self")));
    if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
        && Files.exists(classesMarker) && Files.exists(testConfig)
        && Files.exists(gen.resolve(appPkg.replace('.', '/')).resolve("R.java"))) {
      System.out.println("AndroidPrep: up to date");
      return;
    }
    Files.deleteIfExists(stampFile);
    deleteTree(gen); // drop R classes of libraries that are gone

    List<Lib> libs = unpackAll(aarDir, work.resolve("aar"), classes);
    Files.createDirectories(classesMarker.getParent());
    Files.writeString(classesMarker, "");

    // ---- aapt v1: one run for the app + all library res dirs -----------------------------
    Path apk = work.resolve("resources.ap_");
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(),
        "-I", framework.toString(),
        "-J", gen.toString(),
        "-F", apk.toString(),
        "--output-text-symbols", work.toString()));
    if (Files.isDirectory(appRes)) {
      cmd.addAll(List.of("-S", appRes.toString())); // first -S wins: app overrides libraries
    }
    for (Lib l : libs) {
      if (l.res != null) {
        cmd.addAll(List.of("-S", l.res.toString()));
      }
    }
    if (Files.isDirectory(assets)) {
      cmd.addAll(List.of("-A", assets.toString()));
    }
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p;
    try {
      p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    } catch (IOException e) {
      fail("cannot run " + aapt + " (" + e.getMessage() + "): apt-get install aapt android-framework-res");
      return;
    }
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) {
      System.err.println(out);
      fail("aapt failed, command in " + work.resolve("aapt-command.txt"));
    }

    // ---- R classes for library packages, from their R.txt + the app's final ids ----------
    Map<String, String[]> ids = new LinkedHashMap<>(); // "type name" -> {javaType, value}
    for (String line : Files.readAllLines(work.resolve("R.txt"))) {
      String[] f = line.split(" ", 4);
      if (f.length == 4) {
        ids.put(f[1] + " " + f[2], new String[] {f[0], f[3]});
      }
    }
    Map<String, TreeSet<String>> byPkg = new TreeMap<>();
    for (Lib l : libs) {
      if (l.pkg != null && !l.pkg.equals(appPkg) && !l.symbols.isEmpty()) {
        byPkg.computeIfAbsent(l.pkg, k -> new TreeSet<>()).addAll(l.symbols);
      }
    }
    int missing = 0;
    for (Map.Entry<String, TreeSet<String>> e : byPkg.entrySet()) {
      Map<String, StringBuilder> rClasses = new TreeMap<>();
      for (String sym : e.getValue()) {
        String[] v = ids.get(sym);
        if (v == null) {
          missing++;
          continue;
        }
        String[] tn = sym.split(" ");
        String init = v[0].equals("int[]") ? "{ " + v[1].replaceAll("[{}]", "").trim() + " }" : v[1];
        rClasses.computeIfAbsent(tn[0], k -> new StringBuilder())
            .append("    public static final ").append(v[0]).append(' ').append(tn[1])
            .append(" = ").append(init).append(";\n");
      }
      StringBuilder src = new StringBuilder("/* Generated by tools/AndroidPrep.java */\npackage ")
          .append(e.getKey()).append(";\n\npublic final class R {\n  private R() {}\n");
      rClasses.forEach((type, body) -> src.append("  public static final class ").append(type)
          .append(" {\n    private ").append(type).append("() {}\n").append(body).append("  }\n"));
      src.append("}\n");
      Path rf = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(rf.getParent());
      Files.writeString(rf, src);
    }

    // ---- the same R under the other package names the code uses (same ids, constants) ------
    String appR = Files.readString(gen.resolve(appPkg.replace('.', '/')).resolve("R.java"));
    for (String extra : o.getOrDefault("extraR", "").split(",")) {
      if (!extra.isBlank()) {
        Path rf = gen.resolve(extra.replace('.', '/')).resolve("R.java");
        Files.createDirectories(rf.getParent());
        Files.writeString(rf, appR.replaceFirst("package " + Pattern.quote(appPkg) + ";", "package " + extra + ";"));
      }
    }

    // ---- BuildConfig (the Android Gradle plugin would generate it) -------------------------
    String mfText = Files.readString(manifest);
    String vCode = match(Pattern.compile("android:versionCode\\s*=\\s*\"([^\"]*)\""), mfText);
    String vName = match(Pattern.compile("android:versionName\\s*=\\s*\"([^\"]*)\""), mfText);
    Path bc = gen.resolve(appPkg.replace('.', '/')).resolve("BuildConfig.java");
    Files.createDirectories(bc.getParent());
    Files.writeString(bc, "/* Generated by tools/AndroidPrep.java */\npackage " + appPkg + ";\n\n"
        + "public final class BuildConfig {\n"
        + "  public static final boolean DEBUG = " + o.getOrDefault("debug", "true") + ";\n"
        + "  public static final String APPLICATION_ID = \"" + appPkg + "\";\n"
        + "  public static final String BUILD_TYPE = \"debug\";\n"
        + "  public static final int VERSION_CODE = " + (vCode == null ? "1" : vCode) + ";\n"
        + "  public static final String VERSION_NAME = \"" + (vName == null ? "1.0" : vName) + "\";\n"
        + "  /** The app server's address: every API path and H5 page is joined to it. */\n"
        + "  public static final String SERVER_URL = \"" + o.get("serverUrl") + "\";\n"
        + "}\n");

    // ---- Robolectric build-system config ------------------------------------------------
    Properties tc = new Properties();
    tc.setProperty("android_merged_manifest", manifest.toString());
    tc.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
    tc.setProperty("android_custom_package", appPkg);
    Files.createDirectories(testConfig.getParent());
    try (OutputStream os = Files.newOutputStream(testConfig)) {
      tc.store(os, "Generated by tools/AndroidPrep.java");
    }
    Files.writeString(stampFile, stamp);
    System.out.printf("AndroidPrep: %d AARs, %s, %d library R classes (%d symbols not in app R.txt), %.1f s%n",
        libs.size(), apk.getFileName(), byPkg.size(), missing, (System.nanoTime() - t0) / 1e9);
  }

  /** Paths, sizes and mtimes of every file under p (or of p itself). */
  static String fingerprint(Path p) throws IOException {
    if (!Files.exists(p)) {
      return p + " -\n";
    }
    StringBuilder sb = new StringBuilder();
    try (Stream<Path> s = Files.walk(p)) {
      for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
        sb.append(f).append(' ').append(Files.size(f)).append(' ')
            .append(Files.getLastModifiedTime(f).toMillis()).append('\n');
      }
    }
    return sb.toString();
  }

  /** Unpacks every *.aar in {@code from} below {@code into}; returns them in name order. */
  static List<Lib> unpackAll(Path from, Path into, Path classesDir) throws IOException {
    List<Lib> libs = new ArrayList<>();
    if (!Files.isDirectory(from)) {
      return libs;
    }
    List<Path> aars;
    try (Stream<Path> s = Files.list(from)) {
      aars = s.filter(x -> x.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    for (Path aar : aars) {
      Lib l = new Lib();
      l.name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      l.dir = into.resolve(l.name);
      Path stamp = l.dir.resolve(".unpacked");
      if (!Files.exists(stamp)
          || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
        deleteTree(l.dir);
        unzip(Files.newInputStream(aar), l.dir);
        if (Files.isDirectory(l.dir.resolve("res"))) {
          fixResources(l.dir.resolve("res"));
        }
        Files.writeString(stamp, "");
      }
      Path mf = l.dir.resolve("AndroidManifest.xml");
      l.pkg = Files.exists(mf) ? match(PKG, Files.readString(mf)) : null;
      l.res = Files.isDirectory(l.dir.resolve("res")) ? l.dir.resolve("res") : null;
      Path rtxt = l.dir.resolve("R.txt");
      if (Files.exists(rtxt)) {
        for (String line : Files.readAllLines(rtxt)) {
          String[] f = line.split(" ");
          if (f.length >= 3) {
            l.symbols.add(f[1] + " " + f[2]);
          }
        }
      }
      List<Path> jars = new ArrayList<>();
      if (Files.exists(l.dir.resolve("classes.jar"))) {
        jars.add(l.dir.resolve("classes.jar"));
      }
      if (Files.isDirectory(l.dir.resolve("libs"))) {
        try (Stream<Path> s = Files.list(l.dir.resolve("libs"))) {
          s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
      }
      for (Path jar : jars) {
        unzip(Files.newInputStream(jar), classesDir);
      }
      libs.add(l);
    }
    return libs;
  }

  /** Rewrites what aapt v1 (Android 10) rejects in AAR resources compiled for aapt2. */
  static void fixResources(Path res) throws IOException {
    List<Path> dirs;
    try (Stream<Path> s = Files.list(res)) {
      dirs = s.filter(Files::isDirectory).collect(Collectors.toList());
    }
    for (Path d : dirs) {
      Matcher m = Pattern.compile("-v(\\d+)$").matcher(d.getFileName().toString());
      if (m.find() && Integer.parseInt(m.group(1)) > 29) {
        deleteTree(d); // qualifiers above API 29 reference framework resources aapt cannot see
        continue;
      }
      boolean values = d.getFileName().toString().startsWith("values");
      List<Path> xmls;
      try (Stream<Path> s = Files.list(d)) {
        xmls = s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList());
      }
      for (Path x : xmls) {
        String s = Files.readString(x);
        String t = s;
        if (values) {
          // <id name="x"/>  ->  <item type="id" name="x"/>
          t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
          t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
          // a format on android:* attrs inside declare-styleable ("already defined")
          t = t.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
          t = t.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
          // <dimen>30%</dimen> (fraction in a dimen)
          t = t.replaceAll("<dimen name=\"([^\"]+)\">(-?[0-9.]+%p?)</dimen>",
              "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        } else {
          // forward references to ids declared later in the same file
          t = t.replace("=\"@id/", "=\"@+id/");
        }
        if (!t.equals(s)) {
          Files.writeString(x, t);
        }
      }
    }
  }

  static void unzip(InputStream in, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(in)) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class") || n.contains("..")) {
          continue;
        }
        Path t = dest.resolve(n);
        if (e.isDirectory()) {
          Files.createDirectories(t);
        } else {
          Files.createDirectories(t.getParent());
          Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (Files.exists(p)) {
      try (Stream<Path> s = Files.walk(p)) {
        for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
          Files.delete(x);
        }
      }
    }
  }

  static String match(Pattern p, String s) {
    Matcher m = p.matcher(s);
    return m.find() ? m.group(1) : null;
  }

  static void fail(String msg) {
    System.err.println("AndroidPrep: " + msg);
    System.exit(1);
  }
}
