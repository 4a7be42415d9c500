#!/usr/bin/env python3
"""Pins every resource that src/main/res defines to the number the project's own R.java gives it.

Writes res/values/public.xml and res/values/ids.xml (each id that a layout or menu names with @+id/).
Run it after adding or removing a resource: python3 tools/pin_resources.py
"""
import os, re, sys
import xml.etree.ElementTree as ET

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
RES = os.path.join(ROOT, "src/main/res")
R_JAVA = os.path.join(ROOT, "src/main/java/com/cydafen/dingxin/R.java")
GENERATED = ("public.xml", "ids.xml")
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
               "string-array": "array", "integer-array": "array", "array": "array", "bool": "bool",
               "integer": "integer"}


def read_r():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = m.group(2)
    return ids


def defined():
    found, layout_ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split("-")[0]
        path = os.path.join(RES, folder)
        for name in sorted(os.listdir(path)):
            file = os.path.join(path, name)
            if kind == "values":
                if name in GENERATED:
                    continue
                for el in ET.parse(file).getroot():
                    if el.tag == "declare-styleable":
                        found.update(("attr", a.get("name")) for a in el if ":" not in a.get("name"))
                    elif el.tag == "item" and el.get("type"):
                        found.add((el.get("type"), el.get("name")))
                    elif el.tag in VALUE_TYPES:
                        found.add((VALUE_TYPES[el.tag], el.get("name")))
                continue
            found.add((kind, name.split(".")[0]))
            if name.endswith(".xml"):
                layout_ids.update(re.findall(r"@\+id/(\w+)", open(file, encoding="utf-8").read()))
    return found, layout_ids


def main():
    r = read_r()
    found, layout_ids = defined()
    missing = [f"id/{i}" for i in sorted(layout_ids) if ("id", i) not in r]
    found |= {("id", i) for i in layout_ids}
    missing += [f"{k}/{n}" for k, n in sorted(found) if (k, n) not in r and k != "id"]
    if missing:
        print("not in R.java: " + ", ".join(missing))
        return 1
    with open(os.path.join(RES, "values/ids.xml"), "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        out.writelines(f'    <item type="id" name="{i}"/>\n' for i in sorted(layout_ids))
        out.write("</resources>\n")
    with open(os.path.join(RES, "values/public.xml"), "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        out.writelines(f'    <public type="{k}" name="{n}" id="{r[(k, n)]}"/>\n' for k, n in sorted(found))
        out.write("</resources>\n")
    return 0


if __name__ == "__main__":
    sys.exit(main())
