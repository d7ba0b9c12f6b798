#!/usr/bin/env python3
"""Prints the README's list of what waits in pending/, by part (../shared/parts.tsv) and folder."""
import collections, os, sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
parts = []
for line in open(sys.argv[1] if len(sys.argv) > 1 else "../shared/parts.tsv"):
    if line.strip() and not line.startswith("#"):
        part, folder = line.rstrip("\n").split("\t")
        parts.append((part, folder))

def part_of(path):
    folder, name = os.path.split(path)
    best = ("?", "")
    for part, f in parts:
        last = f.rsplit("/", 1)[-1]
        if len(last) == 1 and last.isupper():
            if folder == f.rsplit("/", 1)[0] and name.startswith(last) and len(f) > len(best[1]):
                best = (part, f)
        elif (folder == f or folder.startswith(f + "/")) and len(f) > len(best[1]):
            best = (part, f)
    return best[0]

waiting = collections.defaultdict(collections.Counter)
root = "pending/src/main/java/"
for dirpath, _, files in os.walk(root):
    for name in files:
        path = os.path.join(dirpath, name)[len(root):]
        waiting[part_of(path)][os.path.dirname(path)] += 1
for part in sorted(waiting):
    total = sum(waiting[part].values())
    print("- **%s** (%d files): %s" % (part, total, ", ".join(
        "%s (%d)" % (folder, n) for folder, n in sorted(waiting[part].items()))))
