/*
 * A shared static list that GalleryAdapter reads for its count, its items and its labels.
 */
package editor;

import android.graphics.Color;

import graphics.filter.BlackFrameCommand;
import graphics.filter.ColorBoostCommand;
import graphics.filter.ColorFilterCommand;
import graphics.filter.DecreaseColorDepthCommand;
import graphics.filter.EmptyCommand;
import graphics.filter.GammaCorrectionCommand;
import graphics.filter.GrayscaleCommand;
import graphics.filter.ImageCommand;
import graphics.filter.InvertColorCommand;
import graphics.filter.MirrorCommand;
import graphics.filter.SepiaCommand;
import graphics.filter.TintCommand;

import java.util.Arrays;
import java.util.List;

/**
 * The filters of the editor's filter strip, in the order the strip shows them.
 */
public class FilterRegistry {
    /**
     * Arrays.asList gives a fixed-size list, so add and remove throw, and the same command
     * instances serve every apply. Position 3 is the invert filter, which EditorTest taps to turn
     * black photos white.
     */
    public static final List<ImageCommand> filters = Arrays.asList(
            new EmptyCommand(),
            new GrayscaleCommand(),
            new SepiaCommand(1.1, 0.9, 0.7, 40),
            new InvertColorCommand(),
            new TintCommand(90),
            new ColorBoostCommand(Color.RED, 1),
            new ColorFilterCommand(1.2, 1.0, 0.8),
            new GammaCorrectionCommand(1.8, 1.8, 1.8),
            new DecreaseColorDepthCommand(64),
            new MirrorCommand(),
            new BlackFrameCommand());
}
