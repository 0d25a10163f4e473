// Android build step for a Maven build without Gradle and without the Android SDK.
// Run by exec-maven-plugin as a Java single-file program (java tools/AndroidPrep.java --opt=value ...).
//  1. reads the AAR lists written by maven-dependency-plugin:list (absolute paths, class path order)
//  2. unpacks classes.jar and libs/*.jar of each AAR into target/classes (test-only AARs into
//     target/test-classes), and the plain jars listed in --jars into target/classes, rewriting the few
//     android.support references to androidx (tiny jetifier)
//  3. copies each AAR's res/ (without folders for API > --max-api, which aapt 10 + framework-res 29 can't compile)
//  4. runs aapt: R.java for the app package and for every library package (--extra-packages),
//     and target/android/resources.ap_ (binary resources + compiled manifest)
//  5. writes com/android/tools/test_config.properties for Robolectric (binary resource mode)
//  6. copies the sources, less the files the pom lists as not compiling yet, into the build's source root
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Prepares an Android build from Maven-resolved libraries in one run of main, whose steps must
 * keep their order: every AAR is unpacked first, because unpack fills the static LIB_IDS set and
 * returns the library packages that the aapt command needs, then expandMacros rewrites the copied
 * resources, then aapt runs, then the Robolectric properties are written. The options live in the
 * static opt map and maxApi, both set at the top of main before any helper reads them. Class bytes
 * go through extractJar and, when jetifying is on, through jetify, which edits only string
 * constants of each class file. Any call to fail ends the JVM with exit code 1.
 */
public class AndroidPrep {
    /**
     * Filled from each "--name=value" argument; main reads it, and run reads the verbose flag from
     * it.
     */
    static final Map<String, String> opt = new HashMap<>();
    /**
     * Set once in main before unpack calls keepResDir, which reads it.
     */
    static int maxApi;

    /**
     * key is groupId_artifactId and names the AAR's folder under aar-res; plain jars from the jars
     * list use the same record.
     */
    record Aar(String coords, Path file, String key) {}

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            // The first two characters are dropped and the text up to the first '=' is the key, so
            // "--out=x" gives out -> x; a repeated option keeps its last value.
            opt.put(a.substring(2, i), a.substring(i + 1));
        }
        long t0 = System.currentTimeMillis();
        // With no --max-api, resource folders above v29 are left out.
        maxApi = Integer.parseInt(opt.getOrDefault("max-api", "29"));
        Path out = Paths.get(opt.get("out"));
        Path gen = Paths.get(opt.get("gen"));
        Path classes = Paths.get(opt.get("classes"));
        Path testClasses = Paths.get(opt.get("test-classes"));
        String pkg = opt.get("package");
        String aapt = opt.getOrDefault("aapt", "aapt");
        Path framework = Paths.get(opt.get("framework"));
        // Checked before any file is touched, so a host without the framework resources stops at
        // once.
        if (!Files.isRegularFile(framework))
            fail("missing " + framework + ": apt-get install -y aapt android-framework-res");

        List<Aar> main = readList(Paths.get(opt.get("aars-main")));
        // Walked as the full list below: an AAR goes to the classes folder only when its file is
        // also in the main list, else to test-classes.
        List<Aar> all = readList(Paths.get(opt.get("aars-test")));
        Set<Path> mainFiles = main.stream().map(Aar::file).collect(Collectors.toSet());

        Path resRoot = out.resolve("aar-res");
        // The unpacked res and the generated R sources are wiped each run so resources of dropped
        // libraries do not linger; class folders are not wiped.
        deleteTree(resRoot);
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        List<Path> libRes = new ArrayList<>();
        LinkedHashSet<String> libPackages = new LinkedHashSet<>();
        // This order is kept in libRes and so sets the -S order below, which decides which library
        // wins a clashing resource.
        for (Aar aar : all) {
            boolean isMain = mainFiles.contains(aar.file());
            Path target = isMain ? classes : testClasses;
            Path res = resRoot.resolve(aar.key()).resolve("res");
            String libPkg = unpack(aar, target, res);
            if (Files.isDirectory(res)) libRes.add(res);
            // The LinkedHashSet drops repeats and keeps first-seen order; the app's own package
            // gets its R from -M anyway.
            if (libPkg != null && !libPkg.equals(pkg)) libPackages.add(libPkg);
        }
        // Plain jars always go to the main classes and are always jetified.
        for (Aar jar : readList(Paths.get(opt.get("jars"))))
            try (InputStream in = Files.newInputStream(jar.file())) { extractJar(in, classes, true); }

        // Runs after every AAR is unpacked, since a macro defined in one library can be used in
        // another's files.
        expandMacros(libRes);
        // R for each module package the sources import R from (one resource table: same ids everywhere)
        for (String m : opt.getOrDefault("module-packages", "").split("[\\s,:]+")) if (!m.isBlank() && !m.equals(pkg)) libPackages.add(m);
        // The source copy happens only when --sources is given; --included names where it goes.
        if (opt.containsKey("sources")) copySources(Paths.get(opt.get("sources")), Paths.get(opt.get("included")), opt.getOrDefault("excludes", ""));

        // Manifest: the app's own (library manifests are not merged)
        Path manifest = out.resolve("AndroidManifest.xml");
        // REPLACE_EXISTING lets a rerun overwrite the copy from the last build.
        Files.copy(Paths.get(opt.get("manifest")), manifest, StandardCopyOption.REPLACE_EXISTING);

        Path apk = out.resolve("resources.ap_");
        // -m puts R.java under package folders in -J, --auto-add-overlay lets later -S folders add
        // new resources instead of only overriding, and "-0 arsc" keeps resources.arsc
        // uncompressed in the output.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-0", "arsc", "--no-crunch", "-M", manifest.toString(), "-I", framework.toString(),
                "-J", gen.toString(), "-F", apk.toString()));
        // first -S wins: the app, then the libraries in class path order (dependents before their dependencies)
        Path appRes = Paths.get(opt.get("res"));
        // An app without a res folder still builds from the library resources.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        // Written after the unpack loop because LIB_IDS is filled there, and added as the last -S;
        // the TreeSet gives the same sorted file each run.
        Path idsRes = resRoot.resolve("_ids/res");
        Files.createDirectories(idsRes.resolve("values"));
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : LIB_IDS) ids.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsRes.resolve("values/aar_ids.xml"), ids.append("</resources>\n"));
        cmd.add("-S"); cmd.add(idsRes.toString());
        // Assets are looked for beside the app's res folder, e.g. src/main/res gives
        // src/main/assets.
        Path assets = appRes.resolveSibling("assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // aapt takes the packages joined by ':', e.g. "a.b:c.d".
        if (!libPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", libPackages)); }
        // A non-zero aapt exit ends the build inside run, so the properties are never written for
        // a failed resource table.
        run(cmd);

        // Robolectric reads this from the test class path (as the Android Gradle plugin writes it)
        Path cfg = out.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Properties p = new Properties();
        // Absolute paths so Robolectric finds the files whatever its working directory.
        p.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
        p.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        p.setProperty("android_custom_package", pkg);
        if (Files.isDirectory(assets)) p.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
        try (Writer w = Files.newBufferedWriter(cfg)) { p.store(w, "generated by tools/AndroidPrep.java"); }
        System.out.printf("AndroidPrep: %d AARs (%d with res), R for %s + %d library packages, %d ms%n",
                all.size(), libRes.size(), pkg, libPackages.size(), System.currentTimeMillis() - t0);
    }

    /** The build's source root: the sources less the files listed as not compiling yet (paths relative to the sources). */
    static void copySources(Path src, Path dst, String excludes) throws IOException {
        // Each listed exclude is removed from this set when its file is met, so what is left at
        // the end matched nothing.
        Set<String> out = new HashSet<>();
        for (String e : excludes.split("[\\s,]+")) if (!e.isBlank()) out.add(e.trim());
        // The target is rebuilt from scratch, so a file taken out of the sources leaves no copy
        // behind.
        deleteTree(dst);
        int n = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).toList()) {
                String rel = src.relativize(f).toString().replace('\\', '/');
                // A file named Foo$$Bar.kt is left out by the exclude Foo$Bar.kt; each exclude
                // skips one file at most since it is removed on match.
                if (out.remove(rel.replace("$$", "$"))) continue; // Maven reads "$$" in the pom as "$"
                Path t = dst.resolve(rel);
                Files.createDirectories(t.getParent());
                Files.copy(f, t);
                n++;
            }
        }
        // A stale exclude stops the build rather than being ignored.
        if (!out.isEmpty()) fail("excluded files not found: " + out);
        System.out.println("AndroidPrep: " + n + " source files in the build");
    }

    static List<Aar> readList(Path list) throws IOException {
        List<Aar> r = new ArrayList<>();
        // No list file gives an empty list.
        if (!Files.exists(list)) return r;
        for (String line : Files.readAllLines(list)) {
            line = line.trim();
            // The later of ".aar" and ".jar" marks the end of the path; lines with neither, and
            // the list's heading line, are skipped.
            int i = Math.max(line.indexOf(".aar"), line.indexOf(".jar"));
            if (i < 0 || line.startsWith("The following")) continue;
            // groupId:artifactId:aar|jar[:classifier]:version:scope:/abs/path.aar|.jar [-- module ...]
            int slash = line.indexOf(":/");
            // Lines without ":/" are skipped, so only entries carrying an absolute path after the
            // scope are read.
            if (slash < 0) continue;
            String coords = line.substring(0, slash);
            // Ends just after the extension, dropping any trailing text:
            // "g:a:aar:1.0:compile:/x/a.aar -- module a" gives coords "g:a:aar:1.0:compile", file
            // /x/a.aar, key g_a.
            Path file = Paths.get(line.substring(slash + 1, i + 4));
            String[] c = coords.split(":");
            r.add(new Aar(coords, file, c[0] + "_" + c[1]));
        }
        return r;
    }

    /**
     * Shared by every unpack call: sorted and without repeats.
     */
    static final TreeSet<String> LIB_IDS = new TreeSet<>();
    /**
     * The first package attribute in the manifest text is taken as the library's package.
     */
    static final Pattern PKG = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    /** returns the library's package name */
    static String unpack(Aar aar, Path classesDir, Path resDir) throws IOException {
        String libPkg = null;
        int skipped = 0;
        try (ZipFile z = new ZipFile(aar.file().toFile())) {
            for (Enumeration<? extends ZipEntry> en = z.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Files from a later AAR overwrite files of the same name from an earlier one.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // androidx/material keep a few AIDL classes under android.support on purpose: leave them alone
                    boolean jetify = !(aar.coords().startsWith("androidx.") || aar.coords().startsWith("com.google.android.material:"));
                    try (InputStream in = z.getInputStream(e)) { extractJar(in, classesDir, jetify); }
                } else if (n.equals("R.txt")) {
                    // aapt 1 wants an id declared before "@id/x" uses it (aapt2 does not): collect library ids
                    for (String l : new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                        String[] f = l.trim().split(" ");
                        if (f.length >= 3 && f[0].equals("int") && f[1].equals("id")) LIB_IDS.add(f[2]);
                    }
                } else if (n.equals("AndroidManifest.xml")) {
                    Matcher m = PKG.matcher(new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    // With no package attribute the library adds no R package.
                    if (m.find()) libPkg = m.group(1);
                } else if (n.startsWith("res/")) {
                    String[] parts = n.split("/");
                    // Only files exactly one folder below res/ are copied; anything deeper or at
                    // res/ itself is skipped.
                    if (parts.length != 3) continue;
                    // Left-out files are only counted here and reported once per AAR after the
                    // loop.
                    if (!keepResDir(parts[1])) { skipped++; continue; }
                    Path t = resDir.resolve(parts[1]).resolve(parts[2]);
                    Files.createDirectories(t.getParent());
                    byte[] data = z.getInputStream(e).readAllBytes();
                    if (parts[1].startsWith("values") && parts[2].endsWith(".xml")) data = sanitizeValues(data);
                    Files.write(t, data);
                }
            }
        }
        if (skipped > 0) System.out.println("AndroidPrep: " + aar.coords() + ": left out " + skipped + " res files for API > " + maxApi);
        return libPkg;
    }

    // aapt2-era values syntax that aapt 1 (Debian's aapt 10) rejects
    static final Pattern ID_TAG = Pattern.compile("<id(\\s+name=\"[^\"]+\"\\s*)/>");
    /**
     * Drops format from an android: attr when format comes before name, e.g. <attr format="color"
     * name="android:textColor"/> becomes <attr name="android:textColor"/>.
     */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*\\bname=\"android:[^\"]+\")");
    /**
     * The same when format comes after name; both orders occur, so both patterns run.
     */
    static final Pattern ANDROID_ATTR_FORMAT2 = Pattern.compile("(<attr\\b[^>]*\\bname=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"");

    /**
     * Needs '%' with an optional 'p', e.g. <dimen name="w">30%</dimen> becomes <item name="w"
     * type="dimen" format="fraction">30%</item>; plain dimens do not match.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");

    static byte[] sanitizeValues(byte[] data) {
        String s = new String(data, StandardCharsets.UTF_8);
        String r = ID_TAG.matcher(s).replaceAll("<item type=\"id\"$1/>");   // <id name="x"/> -> <item type="id" name="x"/>
        r = ANDROID_ATTR_FORMAT.matcher(r).replaceAll("$1$2");           // <attr format=".." name="android:x"/> -> no format
        r = ANDROID_ATTR_FORMAT2.matcher(r).replaceAll("$1");
        r = FRACTION_DIMEN.matcher(r).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>"); // <dimen>30%</dimen>
        // The untouched array comes back when no pattern changed anything, so those files are
        // written unchanged.
        return r.equals(s) ? data : r.getBytes(StandardCharsets.UTF_8);
    }

    // aapt2's <macro name="x">value</macro> (material >= 1.6): aapt 1 has none, so inline every @macro/x
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    /**
     * Two passes over all library XML: the first collects each macro from the values folders and
     * deletes its definition, the second inlines the references in every XML file; a name defined
     * twice keeps the last value read.
     */
    static void expandMacros(List<Path> resDirs) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> xmls = new ArrayList<>();
        for (Path r : resDirs) try (Stream<Path> s = Files.walk(r)) {
            xmls.addAll(s.filter(x -> x.toString().endsWith(".xml")).toList());
        }
        for (Path x : xmls) {
            // Macros are only defined in values folders; other folders are scanned only for
            // references.
            if (!x.getParent().getFileName().toString().startsWith("values")) continue;
            String t = Files.readString(x);
            if (!t.contains("<macro")) continue;
            Matcher m = MACRO.matcher(t);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            Files.writeString(x, MACRO.matcher(t).replaceAll(""));
        }
        // Without any macro no file is rewritten.
        if (macros.isEmpty()) return;
        for (Path x : xmls) {
            String t = Files.readString(x);
            if (!t.contains("@macro/")) continue;
            // Up to ten rounds, so a macro whose value is another macro resolves too: a ->
            // "@macro/b", b -> "@dimen/x" gives "@macro/b" after round one and "@dimen/x" after
            // round two; an unknown name stays as written.
            for (int i = 0; i < 10 && t.contains("@macro/"); i++) {
                Matcher m = MACRO_REF.matcher(t);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    String v = macros.get(m.group(1));
                    // quoteReplacement keeps any '$' or '\' in a value literal.
                    m.appendReplacement(sb, Matcher.quoteReplacement(v != null ? v : m.group()));
                }
                m.appendTail(sb);
                t = sb.toString();
            }
            Files.writeString(x, t);
        }
        System.out.println("AndroidPrep: inlined " + macros.size() + " aapt2 <macro>s");
    }

    static final Pattern VQ = Pattern.compile("v(\\d+)");

    /**
     * Any qualifier of the form vNN above maxApi drops the folder: with maxApi 29, values-v31 is
     * dropped, values-night-v27 and plain values are kept.
     */
    static boolean keepResDir(String dir) {
        for (String q : dir.split("-")) {
            Matcher m = VQ.matcher(q);
            if (m.matches() && Integer.parseInt(m.group(1)) > maxApi) return false;
        }
        return true;
    }

    static void extractJar(InputStream jar, Path dir, boolean jetify) throws IOException {
        // The ZipInputStream is not closed here; the caller's try closes the underlying stream.
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // Jar manifests, module-info and signature files are not copied; signatures would
            // describe bytes that jetify may have changed.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                    || n.matches("META-INF/[^/]*\\.(SF|RSA|DSA|EC)")) continue;
            byte[] b = zin.readAllBytes();
            if (jetify && n.endsWith(".class")) b = jetify(b, n);
            // Entries land in one shared folder, so a later jar's file replaces an earlier one of
            // the same name.
            Path t = dir.resolve(n);
            Files.createDirectories(t.getParent());
            Files.write(t, b);
        }
    }

    // ---- tiny jetifier: rewrites android/support/... names in a class's constant pool ----
    static final Map<String, String> JETIFY = Map.ofEntries(
            Map.entry("android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"),
            Map.entry("android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat"),
            Map.entry("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
            Map.entry("android/support/v4/app/FragmentActivity", "androidx/fragment/app/FragmentActivity"),
            Map.entry("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
            Map.entry("android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"),
            Map.entry("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
            Map.entry("android/support/v4/widget/DrawerLayout", "androidx/drawerlayout/widget/DrawerLayout"),
            Map.entry("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"),
            Map.entry("android/support/v4/widget/SwipeRefreshLayout", "androidx/swiperefreshlayout/widget/SwipeRefreshLayout"),
            Map.entry("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
            Map.entry("android/support/v7/widget/SearchView", "androidx/appcompat/widget/SearchView"),
            Map.entry("android/support/v7/widget/Toolbar", "androidx/appcompat/widget/Toolbar"));
    // (the Fragment entry also serves arouter-compiler's string "android.support.v4.app.Fragment")
    static final Set<String> WARNED = new HashSet<>();
    /**
     * The backreference requires one separator throughout, and the match ends on a name character,
     * so in "Landroid/support/v4/app/Fragment$SavedState;" it stops before '$' and the inner class
     * follows its outer class to androidx.
     */
    static final Pattern SUPPORT = Pattern.compile("android([/.])support\\1[A-Za-z0-9_/.]*[A-Za-z0-9_]");

    /**
     * Walks the class file's constant pool after magic, minor and major version; only Utf8 entries
     * (tag 1) are rewritten, every other entry is copied by its fixed size, and the rest of the
     * file is copied as is, since it refers to the pool by index, not offset, so a changed string
     * length moves nothing else.
     */
    static byte[] jetify(byte[] b, String name) throws IOException {
        // ISO-8859-1 maps each byte to one char, so this quick test sees the raw bytes and skips
        // classes without support names unparsed.
        String latin = new String(b, StandardCharsets.ISO_8859_1);
        if (!latin.contains("android/support/") && !latin.contains("android.support.")) return b;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length + 256);
        DataOutputStream out = new DataOutputStream(bo);
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool slots run from 1 to count-1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1 -> {
                    // readUTF and writeUTF use the same modified UTF-8 as class-file strings, with
                    // the new length written in front.
                    String s = in.readUTF();
                    Matcher m = SUPPORT.matcher(s);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) {
                        boolean dotted = m.group(1).equals(".");
                        String cls = dotted ? m.group().replace('.', '/') : m.group();
                        // Annotations map by package prefix; any other class maps only by an exact
                        // JETIFY entry.
                        String to = cls.startsWith("android/support/annotation/")
                                ? "androidx/annotation/" + cls.substring("android/support/annotation/".length())
                                : JETIFY.get(cls);
                        // WARNED is static, so each unmapped name is reported once per run.
                        if (to == null && WARNED.add(cls)) {
                            System.out.println("AndroidPrep: WARNING no androidx mapping for " + cls + " in " + name);
                        }
                        // An unmapped name is written back unchanged.
                        if (to == null) to = cls;
                        // A dotted match, as in string literals, is written back with dots.
                        m.appendReplacement(sb, Matcher.quoteReplacement(dotted ? to.replace('/', '.') : to));
                    }
                    m.appendTail(sb);
                    out.writeUTF(sb.toString());
                }
                // Integer and Float: four bytes.
                case 3, 4 -> out.writeInt(in.readInt());
                // Long and Double take eight bytes and two pool slots, hence the extra step of i.
                case 5, 6 -> { out.writeLong(in.readLong()); i++; }
                // Class, String, MethodType, Module and Package hold one two-byte index.
                case 7, 8, 16, 19, 20 -> out.writeShort(in.readUnsignedShort());
                // Member refs, NameAndType and the dynamic entries hold two two-byte indexes,
                // copied as one int.
                case 9, 10, 11, 12, 17, 18 -> out.writeInt(in.readInt());
                // MethodHandle: a kind byte and a two-byte index.
                case 15 -> { out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); }
                // An unknown tag stops the build, since the entry's size, and so the next entry's
                // position, cannot be known.
                default -> throw new IOException("bad constant pool tag " + tag + " in " + name);
            }
        }
        // Fields, methods and attributes after the pool are copied untouched.
        in.transferTo(out);
        out.flush();
        return bo.toByteArray();
    }

    static void run(List<String> cmd) throws Exception {
        Process p;
        try {
            // stderr is merged into stdout so one stream holds all aapt output.
            p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            fail("cannot run " + cmd.get(0) + " (" + e.getMessage() + "): apt-get install -y aapt android-framework-res");
            // fail has already exited; the return only lets the compiler see p as assigned below.
            return;
        }
        // Output is read to the end before waitFor, so a full pipe cannot stall aapt.
        String outText = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0) {
            System.out.println(outText);
            fail("aapt failed (exit " + rc + ")");
        } else if (!outText.isBlank() && Boolean.parseBoolean(opt.getOrDefault("verbose", "false"))) {
            System.out.println(outText);
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order lists "a/b" before "a", so each folder is empty when it is deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(x);
        }
    }

    static void fail(String msg) {
        System.err.println("AndroidPrep: ERROR " + msg);
        // Ends the JVM at once, so the Maven step fails and no later step runs.
        System.exit(1);
    }
}
