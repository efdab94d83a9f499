#!/usr/bin/env python3
"""Finds the largest set of the first commit's source files that compiles, and writes the others to
build-excluded.txt (the build set's list). Compiles Kotlin (with the Java beside it) and then Java,
drops each file that has an error, and repeats until both compile clean.

  python3 .ci/build-set.py            rewrite build-excluded.txt
  python3 .ci/build-set.py --report   only print each file's first errors (to target/build-set.log)
  python3 .ci/build-set.py --report --log FILE   the same, into FILE
Run `mvn -q generate-sources` once first (it unpacks the AARs and writes R)."""
import fcntl, os, re, subprocess, sys, tempfile, shutil

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(ROOT)
T = 'target'
KOTLIN = '2.2.0'

def sh(cmd, **kw):
    return subprocess.run(cmd, capture_output=True, text=True, **kw)

def classpath():
    f = f'{T}/cp.txt'
    if not os.path.exists(f) or os.path.getmtime(f) < os.path.getmtime('pom.xml'):
        sh(['mvn', '-q', 'dependency:build-classpath', f'-Dmdep.outputFile={f}', '-Dmdep.includeScope=compile'])
    return open(f).read().strip() + ':' + f'{T}/aar-classes'

def kotlinc_cp():
    f = f'{T}/kotlinc-cp.txt'
    if not os.path.exists(f):
        d = tempfile.mkdtemp()
        open(f'{d}/pom.xml', 'w').write(f'''<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>x</groupId><artifactId>kc</artifactId><version>1</version><dependencies><dependency>
<groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId><version>{KOTLIN}</version>
</dependency></dependencies></project>''')
        sh(['mvn', '-q', '-f', f'{d}/pom.xml', 'dependency:build-classpath', f'-Dmdep.outputFile={os.path.abspath(f)}'])
    return open(f).read().strip()

PIECE = re.compile(r'\.\d+\.(java|kt)$')
ERR = re.compile(r'^(?:e: )?(?:file://)?([^: ]+\.(?:java|kt)):(\d+):(?:\d+:?)?\s*(?:error:)?\s*(.*)$')

def errors(out):
    errs = {}
    for line in out.splitlines():
        m = ERR.match(line)
        if m and ('error' in line or line.startswith('e: ')):
            errs.setdefault(os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT), []).append(f'{m.group(2)}: {m.group(3)}')
    return errs

def cascade(cur, dropped):
    """Files that use a dropped class (an import of it, or its name in the same package) go too."""
    text, gone = {}, {}
    for f in dropped:
        pkg = os.path.dirname(os.path.relpath(f, 'src/main/java')).replace('/', '.')
        gone[os.path.splitext(os.path.basename(f))[0]] = pkg
    out = set()
    while True:
        new = set()
        for f in cur:
            if f in out: continue
            if f not in text:
                t = re.sub(r'//[^\n]*|/\*.*?\*/', '', open(f, errors='replace').read(), flags=re.S)
                pkg = os.path.dirname(os.path.relpath(f, 'src/main/java')).replace('/', '.')
                imps = set(re.findall(r'^\s*import\s+([\w.]+)', t, re.M))
                words = set(re.findall(r'\b[A-Z]\w*\b', t))
                text[f] = (pkg, imps, words)
            pkg, imps, words = text[f]
            for name, gpkg in gone.items():
                if f'{gpkg}.{name}' in imps or any(i.startswith(f'{gpkg}.{name}.') for i in imps) or \
                        (gpkg == pkg and name in words):
                    new.add(f); break
        if not new: return out
        out |= new
        for f in new:
            gone[os.path.splitext(os.path.basename(f))[0]] = os.path.dirname(os.path.relpath(f, 'src/main/java')).replace('/', '.')

def compile_set(files, cp, kcp, tmp):
    kt = [f for f in files if f.endswith('.kt')]
    java = [f for f in files if f.endswith('.java')]
    rsrc = [os.path.join(dp, n) for dp, _, ns in os.walk(f'{T}/generated-sources/r') for n in ns]
    stubs = [os.path.join(dp, n) for dp, _, ns in os.walk('stubs/java') for n in ns if n.endswith(('.java', '.kt'))]
    kout = f'{tmp}/kotlin'
    shutil.rmtree(kout, ignore_errors=True); os.makedirs(kout)
    if kt:
        r = sh(['java', '-Xmx4g', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-d', kout, '-cp', cp,
                '-jvm-target', '17', '-no-reflect', '-nowarn', '-Xnullability-annotations=@android.annotation:ignore', '-api-version', '1.9'] + kt + java + rsrc + stubs)
        e = errors(r.stdout + r.stderr)
        if r.returncode != 0 and not e:
            print(r.stdout[-3000:], r.stderr[-3000:]); sys.exit(1)
        if e: return e
    jout = f'{tmp}/java'
    shutil.rmtree(jout, ignore_errors=True); os.makedirs(jout)
    argf = f'{tmp}/javac.args'
    open(argf, 'w').write('\n'.join(java + rsrc + [s for s in stubs if s.endswith('.java')]))
    r = sh(['javac', '-J-Xmx4g', '-nowarn', '-Xmaxerrs', '100000', '-proc:none', '-encoding', 'UTF-8', '-d', jout,
            '-cp', cp + ':' + kout, '@' + argf])
    e = errors(r.stdout + r.stderr)
    if r.returncode != 0 and not e:
        print(r.stdout[-3000:], r.stderr[-3000:]); sys.exit(1)
    return e

def main():
    os.makedirs(T, exist_ok=True)
    lock = open(f'{T}/.build-set.lock', 'w')
    fcntl.flock(lock, fcntl.LOCK_EX)  # one run at a time
    report = '--report' in sys.argv
    srcs = sorted(os.path.join(dp, n) for dp, _, ns in os.walk('src/main/java') for n in ns
                  if n.endswith(('.java', '.kt')) and not PIECE.search(n))
    cp, kcp = classpath(), kotlinc_cp()
    tmp = tempfile.mkdtemp(prefix='build-set-')
    dropped = {}
    cur = list(srcs)
    while True:
        e = compile_set(cur, cp, kcp, tmp)
        bad = [f for f in e if f in cur]
        if not e: break
        if not bad:
            print('errors outside the set:', list(e)[:10]); sys.exit(1)
        for f in bad: dropped[f] = e[f]
        for f in cascade([f for f in cur if f not in dropped], bad): dropped[f] = ['(uses a class left out)']
        cur = [f for f in cur if f not in dropped and os.path.exists(f)]
        print(f'dropped {len(bad)}, {len(cur)} left', flush=True)
    logf = sys.argv[sys.argv.index('--log') + 1] if '--log' in sys.argv else f'{T}/build-set.log'
    with open(logf, 'w') as log:
        for f in sorted(dropped):
            log.write(f'{f}\n' + ''.join(f'    {x}\n' for x in dropped[f][:8]))
    print(f'{len(cur)} files compile; {len(dropped)} dropped (their first errors: {logf})')
    if not report:
        rest = sorted(os.path.relpath(s, 'src/main/java') for dp, _, ns in os.walk('src/main/java')
                      for s in [os.path.join(dp, n) for n in ns] if s not in cur)
        with open('build-excluded.txt', 'w') as out:
            out.write('# The build set: first-commit source files (under src/main/java) not compiled yet; '
                      'the build compiles every other one.\n')
            out.write(''.join(r + '\n' for r in rest))
    shutil.rmtree(tmp, ignore_errors=True)

main()
