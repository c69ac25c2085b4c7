#!/usr/bin/env python3
"""Recomputes what compiles and rewrites app/pom.xml's <excludes> and <testExcludes> and README.md's
'Left out of the build' lists. A javac fixed point: compile every file of src/main/java, drop the files
with errors, repeat; then the same for src/test/java against what compiled. Run from anywhere, after the
build has resolved its dependencies once (it works offline)."""
import os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
tmp = tempfile.mkdtemp()
subprocess.run(f'mvn -q -B -o -pl app dependency:build-classpath -Dmdep.outputFile={tmp}/cp.txt >/dev/null 2>&1', shell=True)
cp = open(f'{tmp}/cp.txt').read().strip()
# the generated classes (R from src/main/res, protobuf from src/main/proto), compiled first
subprocess.run(f'mvn -q -B -o -pl app generate-sources -Dapp.build.dir={tmp}/build >/dev/null 2>&1; '
               f'find {tmp}/build/generated-sources -name "*.java" > {tmp}/gen.txt; mkdir -p {tmp}/gen; '
               f'javac -nowarn -proc:none -d {tmp}/gen -cp "{cp}" @{tmp}/gen.txt', shell=True, check=True)
cp = f'{tmp}/gen:{cp}'


def fixed_point(files, classpath, sourcepath, out):
    cur = list(files)
    while cur:
        subprocess.run(['rm', '-rf', out])
        open(f'{tmp}/list.txt', 'w').write('\n'.join(cur))
        r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-proc:none', '-d', out, '-cp', classpath,
                            '-sourcepath', sourcepath, f'@{tmp}/list.txt'], capture_output=True, text=True)
        bad = set(re.findall(r'^(src/\S+\.java):\d+: error', r.stderr, re.M))
        if not bad:
            break
        cur = [f for f in cur if f not in bad]
    return cur


def java_files(d):
    return sorted(subprocess.check_output(['find', d, '-name', '*.java']).decode().split())


main = java_files('src/main/java')
good = set(f[len('src/main/java/'):] for f in fixed_point(main, cp, 'stubs/geocoder:stubs/platform', f'{tmp}/main'))
tests = java_files('src/test/java')
tgood = fixed_point(tests, f'{tmp}/main:{cp}', 'stubs/hrserver', f'{tmp}/test')
tpats = [f[len('src/test/java/'):] for f in tests if f not in tgood]
allf = [f[len('src/main/java/'):] for f in main]
pats = []


def walk(d):
    for e in sorted(os.listdir('src/main/java/' + d)):
        p = d + '/' + e if d else e
        if os.path.isdir('src/main/java/' + p):
            if any(f in good for f in allf if f.startswith(p + '/')):
                walk(p)
            else:
                pats.append(p + '/**')
        elif p.endswith('.java') and p not in good:
            pats.append(p)


walk('')
subprocess.run(['rm', '-rf', tmp])
print('main: %d of %d files compile, %d exclude patterns; tests left out: %d of %d'
      % (len(good), len(main), len(pats), len(tpats), len(tests)))
if '--check' in sys.argv:
    sys.exit(0)
pom = open('app/pom.xml').read()
pom = re.sub(r'(<excludes>\n).*?(\n\s*</excludes>)',
             lambda m: m.group(1) + '\n'.join('              <exclude>%s</exclude>' % p for p in pats) + m.group(2), pom, flags=re.S)
pom = re.sub(r'(<testExcludes>\n).*?(\s*</testExcludes>)',
             lambda m: m.group(1) + '\n'.join('              <testExclude>%s</testExclude>' % p for p in tpats) + m.group(2), pom, flags=re.S)
open('app/pom.xml', 'w').write(pom)

reasons = [
    ('com/renvalor/hrobjects/ws/HRwsHRWGetReasonsParser', 'the protobuf reasons transport it belongs to is not in the code (the changes-only response with its flags and paging, its satellite messages, the SQL script asset sql/hrw_get_reasons_parser.sql), and nothing in the code runs this parser, issue B14'),
    ('com/renvalor/hrobjects', 'needs HTR business objects still missing (the expense rows with their accounting references, guests and offers; HTRLister), issue B19'),
    ('com/renvalor/hruilib', 'needs HTR business objects still missing (HTRLister, the expense rows, the travel summary), issue B20'),
]
lines = ['- `%s`: %s' % (p, next((r for pre, r in reasons if p.startswith(pre)), 'uses classes still missing')) for p in pats]
tlines = ['- `%s`' % p for p in tpats] or ['- none']
s = open('README.md').read()
s = re.sub(r'(## Left out of the build\n\n.*?:\n\n)(.*?)(\n\n)', lambda m: m.group(1) + ('\n'.join(lines) or '- none: every file of src/main/java compiles') + m.group(3), s, count=1, flags=re.S)
s = re.sub(r'(\nTests left out until the classes they test compile \(`<testExcludes>`\):\n\n)(.*?)(\n\n## )',
           lambda m: m.group(1) + '\n'.join(tlines) + m.group(3), s, flags=re.S)
open('README.md', 'w').write(s)
