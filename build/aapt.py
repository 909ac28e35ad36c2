#!/usr/bin/env python3
"""Packages src/main/res, src/main/assets and the manifest with Debian's aapt, keeping the ids of
the given R.java (src/main/java/com/org/wohome/main/R.java), and writes Robolectric's
com/android/tools/test_config.properties onto the test class path.

Fails when a resource name is not in R.java or when aapt's id differs from R.java's."""
import os, re, subprocess, sys

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(BASE, 'target')
MAIN = os.path.join(BASE, 'src', 'main')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ENTRY = re.compile(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);')


def read_r(path):
    """type -> {name: id} of a R.java, styleables left out."""
    types, current = {}, None
    with open(path, encoding='utf-8') as f:
        for line in f:
            m = re.search(r'public static final class (\w+)', line)
            if m:
                current = m.group(1)
                continue
            m = ENTRY.search(line)
            if m and current and current != 'styleable':
                types.setdefault(current, {})[m.group(1)] = int(m.group(2), 16)
    return types


def aapt(res_dirs, out_r):
    os.makedirs(out_r, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', os.path.join(MAIN, 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-F', os.path.join(TARGET, 'resources.ap_'), '-J', out_r]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(MAIN, 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    flat = os.path.join(out_r, 'R.java')
    return read_r(flat if os.path.exists(flat) else os.path.join(out_r, 'com', 'org', 'wohome', 'main', 'R.java'))


def main():
    given = read_r(os.path.join(MAIN, 'java', 'com', 'org', 'wohome', 'main', 'R.java'))
    res = os.path.join(MAIN, 'res')
    first = aapt([res], os.path.join(TARGET, 'aapt', 'r-first'))
    bad = ['%s/%s' % (t, n) for t, names in first.items() for n in names if n not in given.get(t, {})]
    if bad:
        sys.exit('resources not in R.java: ' + ', '.join(sorted(bad)))
    gen = os.path.join(TARGET, 'aapt', 'res')
    os.makedirs(os.path.join(gen, 'values'), exist_ok=True)
    with open(os.path.join(gen, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for t, names in sorted(first.items()):
            for n in sorted(names):
                f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, given[t][n]))
        f.write('</resources>\n')
    # ids that layouts only create with @+id must be declared for their public ids to apply
    with open(os.path.join(gen, 'values', 'ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for n in sorted(first.get('id', {})):
            f.write('  <item type="id" name="%s"/>\n' % n)
        f.write('</resources>\n')
    final = aapt([res, gen], os.path.join(TARGET, 'aapt', 'r'))
    bad = ['%s/%s' % (t, n) for t, names in final.items() for n, i in names.items() if given[t].get(n) != i]
    if bad:
        sys.exit('ids that differ from R.java: ' + ', '.join(sorted(bad)))
    conf = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(MAIN, 'AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % os.path.join(MAIN, 'assets'))
        f.write('android_custom_package=com.org.wohome.main\n')


if __name__ == '__main__':
    main()
