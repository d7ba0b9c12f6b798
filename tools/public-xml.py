#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml from the id classes of the code (ResourceIds,
StringResourceIds, ViewIds, StringIds, AnimRes, ArrayRes, BoolRes, DimenRes2, MenuRes, StringRes), so that
aapt gives each named resource the number the code holds (of StringRes's plurals, those that src/main/res defines). Run it after an id class changes."""
import os, re, sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
CLASSES = ["app/resources/ResourceIds.java", "com/selbero/azimov/StringResourceIds.java",
           "app/resources2/ViewIds.java", "app/resources2/StringIds.java", "app/resources2/AnimRes.java",
           "app/resources2/StringRes.java",
           "app/resources2/MenuRes.java", "com/selbero/azimov/ArrayRes.java", "com/selbero/azimov/BoolRes.java",
           "com/selbero/azimov/DimenRes2.java", "com/selbero/azimov/MenuRes.java",
           "com/selbero/azimov/ResourceIds.java", "app/recommendations/data/MenuRes.java"]
TYPES = {0x01: "anim", 0x03: "array", 0x05: "bool", 0x09: "id", 0x0a: "integer", 0x0d: "menu", 0x0f: "plurals", 0x11: "string"}
PLURALS = set()
for folder, _, files in os.walk("src/main/res"):
    for name in files:
        if name.endswith(".xml"):
            PLURALS.update(re.findall(r'<plurals\s+name="(\w+)"', open(os.path.join(folder, name)).read()))

ids = {}
for cls in CLASSES:
    for root in ("src/main/java", "pending/src/main/java"):
        path = os.path.join(root, cls)
        if os.path.exists(path):
            text = re.sub(r"/\*.*?\*/|//[^\n]*", "", open(path).read(), flags=re.S)
            for name, value in re.findall(r"\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d{9,})\s*;", text):
                number = int(value, 0)
                kind = TYPES[(number >> 16) & 0xff]
                if ids.setdefault((kind, name), number) != number:
                    sys.exit("%s %s has two numbers" % (kind, name))
numbers = {}
for key, number in ids.items():
    if numbers.setdefault(number, key) != key:
        sys.exit("0x%08x is both %s and %s" % (number, numbers[number], key))
lines = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- Written by tools/public-xml.py from the code's id classes. -->", "<resources>"]
for (kind, name), number in sorted(ids.items(), key=lambda item: item[1]):
    if kind == "plurals" and name not in PLURALS:
        continue
    lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, number))
lines.append("</resources>\n")
open("src/main/res/values/public.xml", "w").write("\n".join(lines))
