package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.lang.reflect.Field;

/**
 * Stand-in for ExoPlayer 2.9's factory, which 2.14.2 no longer has: it hands on to
 * SimpleExoPlayer.Builder. DefaultRenderersFactory keeps its Context in a private field with no
 * getter, so it is read from there.
 */
public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl) {
        try {
            // Any factory but a DefaultRenderersFactory throws IllegalArgumentException here,
            // unlike ExoPlayer, which takes any RenderersFactory.
            Field field = DefaultRenderersFactory.class.getDeclaredField("context");
            field.setAccessible(true);
            Context context = (Context) field.get(renderersFactory);
            return new SimpleExoPlayer.Builder(context, renderersFactory)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .build();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
