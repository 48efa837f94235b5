"""Compiles the build's set of sources as the Maven build does (kotlinc, then javac) and reports the errors.
With --shrink-set, each file with an error is added to out-of-build.txt (with its first error as the reason)
and the compile is repeated until the rest compiles clean. Needs `mvn generate-sources` to have run once.
With --only FILE_OR_DIR..., compiles just those sources against the classes of the last whole build
(target/base-classes, copied from target/classes after a clean build),
a quick check for files on their way into the build. Runs at most three compiles at a time on this machine.
Usage: python3 build/out_of_build.py [--shrink-set | --only PATH...]"""
import fcntl, os, re, subprocess, sys, time

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
T, SRC, LIST = "target", "src/main/java/", "out-of-build.txt"
M2 = os.path.expanduser("~/.m2/repository/")
COMPILER = [M2 + p for p in (
    "org/jetbrains/kotlin/kotlin-compiler-embeddable/2.1.0/kotlin-compiler-embeddable-2.1.0.jar",
    "org/jetbrains/kotlin/kotlin-stdlib/2.1.0/kotlin-stdlib-2.1.0.jar",
    "org/jetbrains/kotlin/kotlin-script-runtime/2.1.0/kotlin-script-runtime-2.1.0.jar",
    "org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar",
    "org/jetbrains/kotlin/kotlin-daemon-embeddable/2.1.0/kotlin-daemon-embeddable-2.1.0.jar",
    "org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar",
    "org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4.jar",
    "org/jetbrains/annotations/13.0/annotations-13.0.jar")]


OPT_INS = ["-opt-in=" + a for a in (
    "kotlin.ExperimentalStdlibApi", "kotlinx.coroutines.ExperimentalCoroutinesApi", "kotlinx.coroutines.FlowPreview",
    "androidx.compose.material3.ExperimentalMaterial3Api", "androidx.compose.material.ExperimentalMaterialApi",
    "androidx.compose.foundation.ExperimentalFoundationApi", "androidx.compose.animation.ExperimentalAnimationApi",
    "androidx.compose.ui.ExperimentalComposeUiApi")]


def classpath():
    if not os.path.exists(T + "/main.cp"):
        subprocess.run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dmdep.outputFile=" + T + "/main.cp",
                        "-Dmdep.includeScope=compile", "-Dmdep.excludeTypes=aar"], check=True)
    return open(T + "/main.cp").read().strip() + ":" + T + "/aar-classes"


def read_list():
    return {l.split()[0]: l.rstrip("\n") for l in open(LIST) if l.startswith(SRC)}


def sources(excluded):
    found = []
    for d, _, files in os.walk(SRC):
        for f in files:
            p = os.path.join(d, f)
            if f.endswith((".kt", ".java")) and p not in excluded:
                found.append(p)
    return sorted(found)


def compile_slot():
    while True:
        for i in range(3):
            lock = open(f"/tmp/out_of_build.{i}.lock", "w")
            try:
                fcntl.flock(lock, fcntl.LOCK_EX | fcntl.LOCK_NB)
                return lock
            except OSError:
                lock.close()
        time.sleep(2)


def kotlinc(files, cp, out=T + "/check-classes"):
    subprocess.run(["rm", "-rf", out])
    plugins = T + "/kotlin-plugins/"
    args = ["-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn", "-Xbackend-threads=0",
            "-Xplugin=" + plugins + "kotlin-compose-compiler-plugin-embeddable.jar",
            "-Xplugin=" + plugins + "kotlin-parcelize-compiler.jar",
            "-Xplugin=" + plugins + "kotlin-serialization-compiler-plugin-embeddable.jar",
            "-opt-in=kotlin.RequiresOptIn", *OPT_INS, "-d", out, "-classpath", cp]
    if cp.startswith(T + "/base-classes:"):
        args.append("-Xfriend-paths=" + T + "/base-classes")
    else:
        args += ["stubs/sdk", T + "/generated-sources/r"]
    argfile = f"{out}.args"
    open(argfile, "w").write("\n".join(args + files) + "\n")
    r = subprocess.run(["java", "-Xmx5g" if "/check-only-" in out else "-Xmx6g", "-cp", ":".join(COMPILER),
                        "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "@" + argfile], capture_output=True, text=True)
    errors = {}
    for m in re.finditer(r"^(\S+\.(?:kt|java)):\d+:\d+: error: (.*)$", r.stdout + r.stderr, re.M):
        errors.setdefault(os.path.relpath(m.group(1)), []).append(m.group(2))
    if r.returncode and not errors:
        print((r.stdout + r.stderr)[-5000:])
        sys.exit("kotlinc failed without a file error")
    return errors, out


def javac(files, cp, kotlin_out, with_generated=True):
    java = [f for f in files if f.endswith(".java")]
    if not java:
        return {}
    stub_java = [os.path.join(d, f) for d, _, fs in os.walk("stubs/sdk") for f in fs if f.endswith(".java")]
    r_java = [os.path.join(d, f) for d, _, fs in os.walk(T + "/generated-sources/r") for f in fs]
    if not with_generated:
        stub_java = r_java = []
    argfile = f"{kotlin_out}-javac.args"
    open(argfile, "w").write("\n".join(java + stub_java + r_java) + "\n")
    r = subprocess.run(["javac", "-J-Xmx3g", "-nowarn", "-proc:none", "--release", "17", "-Xmaxerrs", "100000",
                        "-encoding", "UTF-8", "-d", kotlin_out, "-cp", kotlin_out + ":" + cp,
                        "@" + argfile], capture_output=True, text=True)
    errors = {}
    for m in re.finditer(r"^(\S+\.java):(\d+): error: (.*)$", r.stdout + r.stderr, re.M):
        errors.setdefault(os.path.relpath(m.group(1)), []).append(m.group(3))
    if r.returncode and not errors:
        sys.exit((r.stdout + r.stderr)[-5000:] + "\njavac failed without a file error")
    return errors


def only(paths, cp):
    files = []
    for p in paths:
        files += [os.path.join(d, f) for d, _, fs in os.walk(p) for f in fs] if os.path.isdir(p) else [p]
    files = sorted(f for f in files if f.endswith((".kt", ".java")))
    cp = T + "/base-classes:" + cp
    out = f"{T}/check-only-{os.getpid()}"
    errors = {}
    os.makedirs(out, exist_ok=True)
    if any(f.endswith(".kt") for f in files):
        errors, out = kotlinc(files, cp, out)
    if not errors:
        errors = javac(files, cp, out, with_generated=False)
    subprocess.run(["rm", "-rf", out, out + ".args", out + "-javac.args"])
    for p, e in sorted(errors.items()):
        for msg in e:
            print(f"{p}: {msg}")
    print(f"{len(files)} files: {sum(map(len, errors.values()))} errors in {len(errors)} files")
    sys.exit(1 if errors else 0)


def main():
    shrink = "--shrink-set" in sys.argv
    cp = classpath()
    slot = compile_slot()
    if "--only" in sys.argv:
        only(sys.argv[sys.argv.index("--only") + 1:], cp)
    while True:
        excluded = read_list()
        files = sources(excluded)
        errors, out = kotlinc(files, cp, f"{T}/check-classes-{os.getpid()}")
        kind = "kotlinc"
        if not errors:
            errors, kind = javac(files, cp, out), "javac"
        print(f"{len(files)} files in the build; {kind}: {sum(map(len, errors.values()))} errors in {len(errors)} files")
        if not errors:
            old = T + "/base-classes.old"
            subprocess.run(["rm", "-rf", old])
            if os.path.exists(T + "/base-classes"):
                os.rename(T + "/base-classes", old)
            os.rename(out, T + "/base-classes")
            subprocess.run(["rm", "-rf", old])
            return
        bad = {p: e for p, e in errors.items() if p.startswith(SRC)}
        if not shrink or not bad or set(errors) - set(bad):
            for p, e in sorted(errors.items()):
                for msg in e[:5]:
                    print(f"{p}: {msg}")
            subprocess.run(["rm", "-rf", out])
            sys.exit(1)
        with open(LIST, "a") as f:
            for p in sorted(bad):
                f.write(f"{p}  {kind}: {bad[p][0][:100]}\n")


main()
