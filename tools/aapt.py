#!/usr/bin/env python3
"""Android resources for the Maven build (pom.xml runs it in generate-sources).

1. Unpacks the AARs that Maven copied to target/aar-files (and target/aar-test-files): their classes.jar and
   libs/*.jar go to target/classes (target/test-classes), with the Kotlin module files of META-INF that make
   their top-level functions visible to Kotlin, their res/ and manifest to target/aar/<name>/.
2. Makes each AAR's res/ readable by Debian's aapt (Android 10): leaves out -v30+ folders, writes <id> as
   <item type="id">, drops framework attributes that Android 10 lacks and files that need aapt2.
3. Runs aapt over the library's res/ and the AARs' res/: R.java for com.synevik.library and for every AAR
   package (target/generated-sources/r), and target/resources.ap_ (resources.arsc + compiled XML + assets),
   which Robolectric loads through test_config.properties.
4. Gives back to the R styleables the framework attributes newer than Android 10 (android:lStar...) that
   step 2 left out, with their ids from the android-all jar, so that AAR classes reading them at run time
   (on SDK 35) find their R fields.

usage: aapt.py <target dir> <library manifest> <library res dir> <library assets dir> <framework-res.apk>
               <android-all jar>
"""
import json
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

ANDROID = "http://schemas.android.com/apk/res/android"
for prefix, uri in (("android", ANDROID), ("app", "http://schemas.android.com/apk/res-auto"),
                    ("tools", "http://schemas.android.com/tools")):
    ET.register_namespace(prefix, uri)


R_REFERENCE = re.compile(rb"([a-z][a-z0-9_/]*)/R\$[a-z]+")


def unpack_aars(aar_dir, out_dir, classes_dir):
    """Unpacks each AAR of aar_dir once (again when the AAR is newer); returns {name: unpacked dir} and the
    packages whose R classes the AARs' classes use."""
    unpacked, r_packages = {}, set()
    if not os.path.isdir(aar_dir):
        return unpacked
    for file in sorted(os.listdir(aar_dir)):
        if not file.endswith(".aar"):
            continue
        aar = os.path.join(aar_dir, file)
        dest = os.path.join(out_dir, file[:-4])
        unpacked[file[:-4]] = dest
        stamp = os.path.join(dest, ".unpacked")
        if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
            r_packages.update(open(stamp).read().split())
            continue
        shutil.rmtree(dest, ignore_errors=True)
        os.makedirs(dest)
        used = set()
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name.startswith(("res/", "assets/")) or name == "AndroidManifest.xml":
                    z.extract(name, dest)
                elif name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                    with z.open(name) as jar, zipfile.ZipFile(jar) as classes:
                        for entry in classes.namelist():
                            if (not entry.startswith("META-INF/") or entry.endswith(".kotlin_module")) \
                                    and not entry.endswith("/"):
                                classes.extract(entry, classes_dir)
                                if entry.endswith(".class"):
                                    used.update(m.decode().replace("/", ".") for m in
                                                R_REFERENCE.findall(classes.read(entry)))
        with open(stamp, "w") as f:
            f.write("\n".join(sorted(used)))
        r_packages |= used
    return unpacked, r_packages


def framework_attrs(framework_res):
    out = subprocess.run(["aapt", "dump", "resources", framework_res], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+)", out))


def known(name, attrs):
    return not name.startswith("android:") or name[8:] in attrs


def fix_values(root, attrs, dropped):
    for child in list(root):
        if child.tag == "id" or (child.tag == "dimen" and (child.text or "").endswith("%")):
            child.set("type", child.tag)
            child.tag = "item"
            if child.get("type") == "dimen":
                child.set("format", "fraction")
        elif child.tag == "declare-styleable":
            for attr in list(child):
                name = attr.get("name", "")
                if not known(name, attrs):
                    child.remove(attr)
                    dropped.setdefault(child.get("name"), []).append(name)
                elif name.startswith("android:"):
                    attr.attrib.pop("format", None)
        elif child.tag == "style":
            for item in list(child):
                if not known(item.get("name", ""), attrs):
                    child.remove(item)


AAPT = "{http://schemas.android.com/aapt}attr"
INLINE_FOLDERS = {"drawable": "drawable", "animation": "animator", "interpolator": "interpolator"}


def fix_xml(root, attrs, extract):
    """Drops android: attributes that Android 10 lacks, makes @id/ references declare their id, and moves
    inline <aapt:attr> resources (an aapt2 feature) to files of their own: extract(kind, element) -> name."""
    for element in list(root.iter()):
        for key, value in list(element.attrib.items()):
            if key.startswith("{%s}" % ANDROID) and key[len(ANDROID) + 2:] not in attrs:
                del element.attrib[key]
            elif value.startswith("@id/"):
                element.set(key, "@+id/" + value[4:])
        for inline in [child for child in element if child.tag == AAPT]:
            element.remove(inline)
            kind = INLINE_FOLDERS[inline.get("name").split(":")[-1]]
            element.set("{%s}%s" % (ANDROID, inline.get("name").split(":")[-1]),
                        "@%s/%s" % (kind, extract(kind, inline[0])))


def inline_writer(res, folder, base, attrs):
    count = [0]

    def extract(kind, element):
        count[0] += 1
        name = "%s__%d" % (base, count[0])
        kind_folder = kind + folder[folder.index("-"):] if "-" in folder else kind
        os.makedirs(os.path.join(res, kind_folder), exist_ok=True)
        fix_xml(element, attrs, extract)
        ET.ElementTree(element).write(os.path.join(res, kind_folder, name + ".xml"), encoding="utf-8",
                                      xml_declaration=True)
        return name
    return extract


def fixed_res(src, dest, attrs, dropped):
    """Copies an AAR's res/ to dest in a form Android 10's aapt reads; adds to dropped the styleable
    attributes left out (styleable name -> attribute names), also kept in dest/../styleables.json."""
    record = os.path.join(os.path.dirname(dest), "styleables.json")
    if os.path.isdir(dest) and os.path.exists(record):
        for name, names in json.load(open(record)).items():
            dropped.setdefault(name, []).extend(names)
        return dest
    own = {}
    shutil.rmtree(dest, ignore_errors=True)
    work = dest + ".tmp"
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(work)
    for folder in sorted(os.listdir(src)):
        version = re.search(r"-v(\d+)$", folder)
        if version and int(version.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(work, folder))
        for file in os.listdir(os.path.join(src, folder)):
            source, target = os.path.join(src, folder, file), os.path.join(work, folder, file)
            if not file.endswith(".xml"):
                shutil.copy(source, target)
                continue
            tree = ET.parse(source)
            if folder.startswith("values"):
                fix_values(tree.getroot(), attrs, own)
            else:
                fix_xml(tree.getroot(), attrs, inline_writer(work, folder, file[:-4], attrs))
            tree.write(target, encoding="utf-8", xml_declaration=True)
    json.dump(own, open(record, "w"))
    for name, names in own.items():
        dropped.setdefault(name, []).extend(names)
    os.rename(work, dest)
    return dest


def restore_styleables(gen, dropped, android_jar):
    """Puts the left-out framework attributes back into each R.java's styleable arrays (kept sorted by id,
    as obtainStyledAttributes needs) and writes their index fields; the other indices move to match."""
    wanted = sorted({name[8:] for names in dropped.values() for name in names})
    if not wanted:
        return
    out = subprocess.run(["javap", "-constants", "-cp", android_jar, "android.R$attr"], capture_output=True,
                         text=True).stdout
    ids = {m[0]: int(m[1]) for m in re.findall(r"int (\w+) = (-?\d+);", out) if m[0] in wanted}
    for folder, _, files in os.walk(gen):
        if "R.java" not in files:
            continue
        path = os.path.join(folder, "R.java")
        text = open(path).read()
        for styleable, names in dropped.items():
            array = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % styleable, text)
            if not array:
                continue
            old = [int(v, 16) for v in re.findall(r"0x[0-9a-f]+", array.group(1))]
            added = {styleable + "_" + n.replace(":", "_"): ids[n[8:]] for n in names if n[8:] in ids}
            new = sorted(set(old) | set(added.values()))
            longer = [t for t in re.findall(r"int\[\] (\w+) = ", text) if t.startswith(styleable + "_")]
            fields = re.compile(r"(public static final int (%s_\w+) = )(\d+);" % styleable)
            text = fields.sub(lambda m: m.group(1) + str(new.index(old[int(m.group(3))])) + ";"
                              if int(m.group(3)) < len(old) and not any(m.group(2).startswith(t + "_")
                                                                        for t in longer) else m.group(0), text)
            array = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % styleable, text)
            declared = "".join("\n        public static final int %s = %d;" % (f, new.index(v))
                               for f, v in added.items() if "int %s =" % f not in text)
            text = (text[:array.start()] + "public static final int[] %s = {\n            %s\n        };%s"
                    % (styleable, ", ".join("0x%08x" % v for v in new), declared) + text[array.end():])
        open(path, "w").write(text)


def main(target, manifest, res, assets, framework_res, android_jar):
    classes = os.path.join(target, "classes")
    aars, r_packages = unpack_aars(os.path.join(target, "aar-files"), os.path.join(target, "aar"), classes)
    unpack_aars(os.path.join(target, "aar-test-files"), os.path.join(target, "aar"),
                os.path.join(target, "test-classes"))
    attrs = framework_attrs(framework_res)
    res_dirs, packages, dropped = [res], [], {}
    for name, folder in aars.items():
        package = re.search(r'package="([^"]+)"', open(os.path.join(folder, "AndroidManifest.xml")).read())[1]
        if package in r_packages:
            packages.append(package)
        if os.path.isdir(os.path.join(folder, "res")):
            res_dirs.append(fixed_res(os.path.join(folder, "res"), os.path.join(folder, "res-aapt"), attrs,
                                      dropped))
    # ${applicationId} placeholders take the library's package name, as an app's manifest merger fills them.
    text = open(manifest).read()
    manifest = os.path.join(target, "AndroidManifest.xml")
    open(manifest, "w").write(text.replace("${applicationId}", re.search(r'package="([^"]+)"', text)[1]))
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework_res,
               "-J", gen, "-F", os.path.join(target, "resources.ap_"), "--extra-packages", ":".join(packages)]
    for folder in res_dirs:
        command += ["-S", folder]
    if os.path.isdir(assets):
        command += ["-A", assets]
    subprocess.run(command, check=True)
    restore_styleables(gen, dropped, android_jar)


if __name__ == "__main__":
    main(*sys.argv[1:])
