#!/usr/bin/env bash
# Builds the bundles, assembles an Eclipse IDE install with them (product/target/eclipse) and starts
# the workbench on the workspace folder given (default: ./workspace). Without a DISPLAY it starts Xvfb.
set -e
cd "$(dirname "$0")"
workspace=$(realpath -m "${1:-workspace}")
mvn -B -q install -DskipTests
python3 product/assemble.py
if [ -z "$DISPLAY" ]; then
	command -v Xvfb >/dev/null || { echo "Xvfb is missing: apt-get install xvfb libgtk-3-bin"; exit 1; }
	export DISPLAY=:99
	[ -e /tmp/.X11-unix/X99 ] || { Xvfb :99 -screen 0 1440x900x24 -nolisten tcp -noreset & sleep 2; }
fi
install=product/target/eclipse
exec java -jar $install/plugins/org.eclipse.equinox.launcher-*.jar -install $install \
	-configuration $install/configuration -data "$workspace" -nosplash -clean -consoleLog
