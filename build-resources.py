#!/usr/bin/env python3
"""Packs src/main/res with the support AARs' res through Debian's aapt, for Robolectric.

The AARs' classes go onto the class path (target/classes). The committed R.java stays the app's R:
a first aapt pass lists what res/ defines, then public.xml pins each of those resources to its
R.java number, and the second pass packs the table that Robolectric reads.
"""
import glob, os, re, shutil, subprocess, zipfile

T = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
R_JAVA = "src/main/java/com/dalvatec/elantrapie/R.java"

res_dirs, packages = ["src/main/res"], []
for aar in sorted(glob.glob(T + "/aar/*.aar")):
    d = aar[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(d)
    if os.path.exists(d + "/classes.jar"):
        with zipfile.ZipFile(d + "/classes.jar") as z:
            z.extractall(T + "/classes")
    if os.path.isdir(d + "/res") and os.listdir(d + "/res"):
        res_dirs.append(d + "/res")
        packages.append(re.search(r'package="([^"]+)"', open(d + "/AndroidManifest.xml").read()).group(1))

# The app's assets with those the library jars carry (the map's ap2d.data and marker images), as Android packs them.
shutil.rmtree(T + "/assets", ignore_errors=True)
shutil.copytree("src/main/assets", T + "/assets")
for jar in sorted(glob.glob(T + "/jar/*.jar")):
    with zipfile.ZipFile(jar) as z:
        z.extractall(T, [n for n in z.namelist() if n.startswith("assets/")])


def aapt(extra_res, out):
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-I", FRAMEWORK, "-F", out, "-m", "-J", T + "/aapt-r", "--output-text-symbols", T + "/aapt-r"]
    for r in extra_res + res_dirs:
        cmd += ["-S", r]
    cmd += ["-A", T + "/assets"]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)


os.makedirs(T + "/aapt-r", exist_ok=True)
aapt([], T + "/pass1.ap_")
defined = set(re.findall(r"^int (\w+) (\w+) ", open(T + "/aapt-r/R.txt").read(), re.M))
pinned, current = [], None
for line in open(R_JAVA):
    m = re.search(r"public static final class (\w+)", line)
    if m:
        current = m.group(1)
    m = re.search(r"public static final int (\w+) = (-?\d+);", line)
    if m and current != "styleable" and (current, m.group(1)) in defined:
        pinned.append((current, m.group(1), int(m.group(2))))
os.makedirs(T + "/res-public/values", exist_ok=True)
with open(T + "/res-public/values/public.xml", "w") as f:
    f.write("<resources>\n")
    for t, n, v in pinned:
        if t == "id":
            f.write('  <item type="id" name="%s"/>\n' % n)
        f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, v))
    f.write("</resources>\n")
aapt([T + "/res-public"], T + "/resources.ap_")

for p in packages:
    d = T + "/generated-sources/r/" + p.replace(".", "/")
    os.makedirs(d, exist_ok=True)
    with open(T + "/aapt-r/" + p.replace(".", "/") + "/R.java") as src, open(d + "/R.java", "w") as dst:
        dst.write(src.read())
os.makedirs(T + "/test-classes/com/android/tools", exist_ok=True)
with open(T + "/test-classes/com/android/tools/test_config.properties", "w") as f:
    f.write("android_merged_manifest=%s/src/main/AndroidManifest.xml\n" % os.getcwd())
    f.write("android_resource_apk=%s/%s/resources.ap_\n" % (os.getcwd(), T))
    f.write("android_merged_assets=%s/%s/assets\n" % (os.getcwd(), T))
    f.write("android_custom_package=\n")
