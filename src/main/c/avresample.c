/*
 * libavresample-2.so: an empty stand-in library. The video recorder loads a library by this
 * name, but Debian no longer ships libavresample (FFmpeg dropped it for libswresample, which
 * libskitsapplication uses). This file defines nothing; it only makes the name loadable.
 */
