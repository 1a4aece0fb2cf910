// Stand-in for Nuance SpeechKit 2.x com.nuance.speechkit.Audio (not served): a piece of audio, here
// never filled, since the stand-in service produces no sound.
package com.nuance.speechkit;

public class Audio {
}
