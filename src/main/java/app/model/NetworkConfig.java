package app.model;

import java.io.File;
import java.util.List;

/**
 * A text network in a benchmark folder: network.txt holds its lines, weights.bin its half-float
 * weights and, for quantized nets, weights_quantized.bin the byte weights. The sizes come as text.
 */
public final class NetworkConfig {
    public final List<String> lines;
    public final GpuContext model;
    public final int inputWidth;
    public final int inputHeight;
    public final int maskChannel;

    public NetworkConfig(GpuContext graph, String inputWidth, String inputHeight, String maskChannel, String modelName) {
        this.model = graph;
        this.inputWidth = Integer.parseInt(inputWidth);
        this.inputHeight = Integer.parseInt(inputHeight);
        this.maskChannel = Integer.parseInt(maskChannel);
        lines = FileUtils.readLines(modelName + File.separator + "network.txt");
        graph.loadWeightsFile(modelName + File.separator + "weights.bin");
        File quantized = new File(modelName, "weights_quantized.bin");
        if (quantized.exists()) {
            graph.byteWeights = FileUtils.loadBytesFromFile(quantized.getPath());
        }
    }
}
