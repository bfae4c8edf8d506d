#!/usr/bin/env bash
# Builds the video recorder's native libraries into target/native, run by Maven (generate-resources)
# from the project root:
# - libskitsapplication.so, the recorder's encoder, compiled with gcc for this machine from
#   src/main/c/skitsapplication.c on Debian's FFmpeg libraries;
# - the other names the recorder loads, as links to Debian's libraries of today
#   (libavcodec-56.so -> libavcodec.so.N, ...), and libavresample-2.so, an empty stand-in
#   (Debian no longer ships libavresample).
set -e
T=target/native
rm -rf $T
mkdir -p $T

# The JDK's JNI headers, from the javac on the path.
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
JNI="-I$JDK/include -I$JDK/include/linux"

gcc -shared -fPIC -O2 -Wall $JNI -o $T/libskitsapplication.so src/main/c/skitsapplication.c \
  -lavformat -lavfilter -lavcodec -lswresample -lavutil
gcc -shared -fPIC -o $T/libavresample-2.so src/main/c/avresample.c

# Each name the recorder loads -> the Debian library it stands for, found through the linker's
# own search (gcc -print-file-name) and linked by its soname.
while read -r name lib; do
  real=$(readlink -f "$(gcc -print-file-name=$lib.so)")
  soname=$(objdump -p "$real" 2>/dev/null | awk '$1 == "SONAME" {print $2}')
  if [ -z "$soname" ] || [ ! -e "$(dirname "$real")/$soname" ]; then
    echo "native.sh: $lib.so not found (install its -dev package)" >&2
    exit 1
  fi
  ln -sfn "$(dirname "$real")/$soname" $T/lib$name.so
done <<'LIBS'
x264 libx264
avutil-54 libavutil
opencore-amrnb libopencore-amrnb
opencore-amrwb libopencore-amrwb
swresample-1 libswresample
avcodec-56 libavcodec
avformat-56 libavformat
postproc-53 libpostproc
swscale-3 libswscale
avfilter-5 libavfilter
LIBS
