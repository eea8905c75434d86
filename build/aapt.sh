#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied the AARs to <target>/aars/main and <target>/aars/test:
#  1. unpacks each AAR next to itself and puts its classes.jar (and libs/*.jar) into
#     target/classes (main AARs) or target/test-classes (test AARs): javac and Surefire see them;
#  2. runs aapt on src/main/AndroidManifest.xml + src/main/res + the AARs' res:
#     R.java for the app and for every AAR package that has an R.txt, into
#     target/generated-sources/r, and the resource APK target/resources.ap_ that
#     Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
# Usage: aapt.sh <project.build.directory> <framework-res.apk>
set -euo pipefail
target=$1 framework=$2
cd "$(dirname "$0")/.."

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  # Debian's aapt 10 and android-framework-res (API 29); wait up to 10 min for apt's lock.
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "aapt.sh: installing aapt android-framework-res (log: $target/apt-get.log)" >&2
    mkdir -p "$target"
    apt="apt-get -q -y -o DPkg::Lock::Timeout=600"
    export DEBIAN_FRONTEND=noninteractive
    { $apt install aapt android-framework-res || { $apt update && $apt install aapt android-framework-res; }; } \
      >"$target/apt-get.log" 2>&1 || cat "$target/apt-get.log" >&2
  fi
  command -v aapt >/dev/null && [ -f "$framework" ] ||
    { echo "aapt.sh: needs aapt and $framework: apt-get install aapt android-framework-res" >&2; exit 1; }
fi

res=(-S src/main/res)
pkgs=()
unpack() {  # unpack <dir of .aar files> <classes dir>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; unzip -q -o "$aar" -d "$dir"; touch "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    # the androidx AARs' res repeats the support libraries' under the same names: their R comes from those
    case $dir in */androidx.*) ;; *)
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi ;;
    esac
    if [ -s "$dir/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
    fi
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

# aapt only when an input changed: a fresh R.java makes javac recompile the whole module
apk=$target/resources.ap_
inputs=(src/main/AndroidManifest.xml src/main/res "$target/aars/main" build/aapt.sh)
[ -d src/main/assets ] && inputs+=(src/main/assets)
if [ -f "$apk" ] && [ -d "$target/generated-sources/r" ] &&
   [ -z "$(find "${inputs[@]}" -newer "$apk" -print -quit)" ]; then
  exit 0
fi

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)")

rm -rf "$target/generated-sources/r" "$apk"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" "${extra[@]}" \
  -F "$apk"
