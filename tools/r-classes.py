#!/usr/bin/env python3
"""Writes the R classes besides the app's own from aapt's symbol table (target/R.txt).

Each Android library gets the symbols its AAR lists in R.txt, as the library's bytecode reads them
at run time; each package of the project's own code that reads an R of its own gets the symbols
that the sources name. Values are those aapt gave in the app's resource table."""
import glob, os, re, sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
GEN = "target/generated-sources/r"

def read_symbols(path):
    table = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table

app = read_symbols("target/R.txt")

def write(package, keys):
    by_type = {}
    for kind, name in sorted(keys):
        if (kind, name) in app:
            by_type.setdefault(kind, []).append(name)
    out = ["package %s;\n\npublic final class R {" % package]
    for kind, names in sorted(by_type.items()):
        out.append("  public static final class %s {" % kind)
        for name in names:
            java_type, value = app[(kind, name)]
            if java_type == "int[]":
                out.append("    public static final int[] %s = %s;" % (name, value))
            else:
                out.append("    public static final int %s = %s;" % (name, value))
        out.append("  }")
    out.append("}\n")
    folder = os.path.join(GEN, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w").write("\n".join(out))

# The libraries.
for manifest in glob.glob("target/aars/*/AndroidManifest.xml"):
    folder = os.path.dirname(manifest)
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    if not os.path.exists(os.path.join(folder, "R.txt")) or package == "com.selbero.azimov":
        continue
    write(package, read_symbols(os.path.join(folder, "R.txt")).keys())

# The project's own packages: the symbols that the sources name.
used = set()
for root in ("src/main/java", "stubs", "src/test/java"):
    for path in glob.glob(root + "/**/*.*", recursive=True):
        if path.endswith((".java", ".kt")):
            for kind, name in re.findall(r"\bR\.([a-z]+)\.([A-Za-z0-9_]+)", open(path, errors="replace").read()):
                used.add((kind, name))
                if kind == "styleable":
                    used.update(k for k in app if k[0] == "styleable" and k[1].startswith(name + "_"))
for package in open("tools/r-packages.txt").read().split():
    if package != "com.selbero.azimov":
        write(package, used)
