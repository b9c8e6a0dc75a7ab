#!/usr/bin/env bash
# Kotlin part of the Maven build (run by exec-maven-plugin in the compile phase, before javac):
# compiles the .kt files of src/main/java against the Java sources (src/main/java, stubs/, the
# generated R classes) and the compile class path, then copies the classes into target/classes for
# javac. (kotlinc leaves its own output directory out of the class path, and target/classes holds
# the unpacked library classes, so it writes to target/kotlin-classes first.) The compiler jars are
# copied to target/kotlinc by maven-dependency-plugin; the class path is written to
# target/compile-classpath.txt by the same plugin.
set -euo pipefail
base="$1"
target="$2"
sources=$(find "$base/src/main/java" -name '*.kt')
[ -n "$sources" ] || exit 0
classpath="$target/classes:$(cat "$target/compile-classpath.txt")"
java -cp "$target/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -jvm-target 1.8 -module-name client \
  -Xnullability-annotations=@android.annotation:warn \
  -nowarn \
  -classpath "$classpath" \
  -d "$target/kotlin-classes" \
  "$base/src/main/java" "$base/stubs" "$target/generated-sources/r"
cp -r "$target/kotlin-classes/." "$target/classes/"
