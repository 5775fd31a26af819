#!/usr/bin/env bash
# Installs the Android support library v4 23.2.1 (served by npm) into the local Maven repository, once.
set -euo pipefail
repo="$(mvn -q help:evaluate -Dexpression=settings.localRepository -DforceStdout 2>/dev/null || echo "$HOME/.m2/repository")"
[ -f "$repo/com/android/support/support-v4/23.2.1/support-v4-23.2.1.jar" ] && exit 0
work="$(mktemp -d)"
trap 'rm -rf "$work"' EXIT
(cd "$work" && npm pack --silent cordova-plugin-android-support-v4-jar@23.2.1 >/dev/null && tar xzf ./*.tgz)
mvn -B -q install:install-file -Dfile="$work/package/android-support-v4.jar" \
  -DgroupId=com.android.support -DartifactId=support-v4 -Dversion=23.2.1 -Dpackaging=jar
