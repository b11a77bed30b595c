#!/usr/bin/env python3
"""Makes product/target/eclipse an Eclipse install: wraps the plain jars among the plugins as bundles
and writes configuration/config.ini, which installs every bundle of plugins/.

Run it after `mvn install` has copied the plugins (start.sh does both)."""
import glob
import os
import re
import zipfile

HOME = os.path.join(os.path.dirname(os.path.abspath(__file__)), "target", "eclipse")
PLUGINS = os.path.join(HOME, "plugins")

# Jars that Maven Central serves without OSGi headers: the bundle name Eclipse asks for, and the
# version their packages are exported under.
WRAP = {
    "batik-constants": ("org.apache.batik.constants", None),
    "batik-css": ("org.apache.batik.css", None),
    "batik-i18n": ("org.apache.batik.i18n", None),
    "batik-shared-resources": ("org.apache.batik.shared.resources", None),
    "batik-util": ("org.apache.batik.util", None),
    "xmlgraphics-commons": ("org.apache.xmlgraphics", None),
    "xml-apis-ext": ("org.w3c.css.sac", "1.3.0"),
    "commonmark": ("org.commonmark", None),
    "commonmark-ext-gfm-tables": ("org.commonmark-gfm-tables", None),
    "commons-jxpath": ("org.apache.commons.jxpath", None),
    "commons-logging": ("org.apache.commons.logging", None),
}
# The framework tries to start lazy bundles, and logs one that does not resolve. The project's other
# bundles (no activator) are started so that the log names them too.
PROJECT = ("com.dratafen.", "com.raldaro.", "com.sitraka.")
START = {"org.apache.felix.scr": "@2:start", "org.eclipse.equinox.common": "@2:start",
         "org.eclipse.equinox.event": "@2:start", "org.eclipse.core.runtime": "@4:start"}


def manifest(jar):
    with zipfile.ZipFile(jar) as z:
        try:
            text = z.read("META-INF/MANIFEST.MF").decode("utf-8", "replace")
        except KeyError:
            return {}
    text = re.sub(r"\r?\n ", "", text)
    return dict(line.split(": ", 1) for line in text.splitlines() if ": " in line)


def wrap(jar, name, version):
    """Rewrites jar as bundle name: it exports all its packages and imports what it needs on demand."""
    with zipfile.ZipFile(jar) as z:
        entries = [(i, z.read(i)) for i in z.infolist()
                   if not re.match(r"META-INF/(MANIFEST\.MF|[^/]+\.(SF|RSA|DSA))$", i.filename)]
    packages = sorted({os.path.dirname(i.filename).replace("/", ".") for i, _ in entries
                       if i.filename.endswith(".class") and "/" in i.filename
                       and not i.filename.startswith("META-INF/")})
    mf = ["Manifest-Version: 1.0", "Bundle-ManifestVersion: 2", "Bundle-SymbolicName: " + name,
          "Bundle-Version: " + version, "DynamicImport-Package: *"]
    if packages:
        mf.append("Export-Package: " + ",".join('%s;version="%s"' % (p, version) for p in packages))
    with zipfile.ZipFile(jar, "w", zipfile.ZIP_DEFLATED) as z:
        z.writestr("META-INF/MANIFEST.MF", "\r\n".join(mf) + "\r\n")
        for info, data in entries:
            z.writestr(info, data)


def main():
    bundles = []
    for jar in sorted(glob.glob(os.path.join(PLUGINS, "*.jar"))):
        headers = manifest(jar)
        named = re.match(r"(.+?)-(\d.*)\.jar$", os.path.basename(jar))
        if named and named.group(1) in WRAP and "DynamicImport-Package" not in headers:
            name, export = WRAP[named.group(1)]
            version = export or ".".join((named.group(2).split(".") + ["0", "0"])[:3])
            wrap(jar, name, version)
            headers = {"Bundle-SymbolicName": name}
        elif "Bundle-SymbolicName" not in headers:
            print("not a bundle, left out:", os.path.basename(jar))
            continue
        name = headers["Bundle-SymbolicName"].split(";")[0].strip()
        if name in ("org.eclipse.osgi", "org.eclipse.equinox.launcher"):
            continue
        eager = name.startswith(PROJECT) and "Bundle-ActivationPolicy" not in headers
        bundles.append("reference\\:file\\:%s%s" % (os.path.basename(jar), START.get(name, "@start" if eager else "")))
    os.makedirs(os.path.join(HOME, "configuration"), exist_ok=True)
    with open(os.path.join(HOME, "configuration", "config.ini"), "w") as f:
        f.write("osgi.framework=file\\:plugins/%s\n" % os.path.basename(
            glob.glob(os.path.join(PLUGINS, "org.eclipse.osgi-*.jar"))[0]))
        f.write("osgi.bundles=%s\n" % ",".join(bundles))
        f.write("osgi.bundles.defaultStartLevel=4\n")
        f.write("eclipse.application=org.eclipse.ui.ide.workbench\n")
        f.write("eclipse.product=org.eclipse.platform.ide\n")
        f.write("osgi.checkConfiguration=true\n")
        f.write("eclipse.pluginCustomization=%s\n" % os.path.join(HOME, "configuration", "plugin_customization.ini"))
    # Eclipse opens browsers outside the workbench by default: the About page opens in its internal one.
    with open(os.path.join(HOME, "configuration", "plugin_customization.ini"), "w") as f:
        f.write("org.eclipse.ui.browser/browser-choice=0\n")


if __name__ == "__main__":
    main()
