#!/usr/bin/env bash
# Serves stubs/media-host (the stand-in for the app's media host, media-host.example in stubs/hosts)
# on 127.0.0.2:80 in the background; does nothing when it already answers.
set -euo pipefail
cd "$(dirname "$0")/.."
answers() { python3 -c 'import urllib.request; urllib.request.urlopen("http://127.0.0.2/meta", timeout=2)' 2>/dev/null; }
answers && exit 0
nohup python3 -m http.server 80 --bind 127.0.0.2 --directory stubs/media-host > /tmp/media-host.log 2>&1 &
for _ in $(seq 50); do answers && exit 0; sleep 0.2; done
echo "media host did not start (see /tmp/media-host.log)" >&2
exit 1
