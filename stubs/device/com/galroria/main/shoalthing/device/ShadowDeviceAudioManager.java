// Stand-in for the phone's audio output, which Robolectric's device lacks: it reports a 48 kHz
// output sample rate and 192 frames per buffer, as a phone does. Registered in robolectric.properties.
package com.galroria.main.shoalthing.device;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@Implements(AudioManager.class)
public class ShadowDeviceAudioManager extends ShadowAudioManager
{
    @Implementation
    protected String getProperty(String key)
    {
        if (AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE.equals(key))
        {
            return "48000";
        }
        if (AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER.equals(key))
        {
            return "192";
        }
        // Other keys give null here; a phone answers its supported near-ultrasound properties with
        // "true".
        return null;
    }
}
