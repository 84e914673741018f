package software.belbetra.uagrm.root.tarsos;

/**
 * The YIN fundamental frequency estimator: difference function, cumulative mean normalised
 * difference, absolute threshold and parabolic interpolation over one buffer of samples.
 */
public class Yin {

    /**
     * A lag counts as the period once its normalised difference falls below this value. Noise and
     * silence never do, and give no pitch.
     */
    private static final double THRESHOLD = 0.20;

    private final float sampleRate;
    private final float[] yinBuffer;

    /**
     * Lags up to half the buffer are tried, so the lowest pitch found is 2 * sampleRate /
     * bufferSize.
     */
    public Yin(float sampleRate, int bufferSize) {
        this.sampleRate = sampleRate;
        this.yinBuffer = new float[bufferSize / 2];
    }

    public PitchDetectionResult getPitch(float[] audioBuffer) {
        difference(audioBuffer);
        cumulativeMeanNormalizedDifference();
        int tau = absoluteThreshold();
        float pitch = -1;
        if (tau != -1) {
            pitch = (float) (sampleRate / parabolicInterpolation(tau));
        }
        return new PitchDetectionResult(pitch);
    }

    // d(tau) = sum over the first half of the buffer of (x[j] - x[j + tau])^2
    private void difference(float[] audioBuffer) {
        for (int tau = 0; tau < yinBuffer.length; tau++) {
            double sum = 0;
            for (int j = 0; j < yinBuffer.length; j++) {
                double delta = audioBuffer[j] - audioBuffer[j + tau];
                sum += delta * delta;
            }
            yinBuffer[tau] = (float) sum;
        }
    }

    // d'(0) = 1, d'(tau) = d(tau) / ((1 / tau) * sum of d(1..tau)); a silent buffer stays at 1
    private void cumulativeMeanNormalizedDifference() {
        yinBuffer[0] = 1;
        double runningSum = 0;
        for (int tau = 1; tau < yinBuffer.length; tau++) {
            runningSum += yinBuffer[tau];
            yinBuffer[tau] = runningSum == 0 ? 1 : (float) (yinBuffer[tau] * tau / runningSum);
        }
    }

    // The first lag under the threshold, moved on to the bottom of its dip; -1 if there is none
    private int absoluteThreshold() {
        for (int tau = 2; tau < yinBuffer.length; tau++) {
            if (yinBuffer[tau] < THRESHOLD) {
                while (tau + 1 < yinBuffer.length && yinBuffer[tau + 1] < yinBuffer[tau]) {
                    tau++;
                }
                return tau;
            }
        }
        return -1;
    }

    // Vertex of the parabola through the lag and its two neighbours
    private double parabolicInterpolation(int tau) {
        if (tau < 1 || tau + 1 >= yinBuffer.length) {
            return tau;
        }
        double s0 = yinBuffer[tau - 1];
        double s1 = yinBuffer[tau];
        double s2 = yinBuffer[tau + 1];
        double denominator = 2 * (2 * s1 - s2 - s0);
        return denominator == 0 ? tau : tau + (s2 - s0) / denominator;
    }
}
