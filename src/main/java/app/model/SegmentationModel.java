/*
 * Builds a fixed encoder-decoder network for a 144x256 input, all in the constructor. It loads
 * weights, declares one constant buffer and makes every tensor a (start, length) range inside it.
 * A camera input step fills a 4-channel tensor. Six convolution-plus-pooling stages shrink it to
 * 128 channels at 1x1, and six convolution-plus-unpooling stages grow it back. A 4-channel
 * convolution and a softmax end the chain. Each unpooling writes into the front part of a wider
 * tensor whose back part is the matching encoder convolution's output, so the next convolution
 * reads both as one input without a copy.
 */
package app.model;

public final class SegmentationModel extends ModelBase {
    public SegmentationModel() {
        graph.loadWeights("DMlUmamJFT.bin");

        // Every tensor below is a range of this constant; the ranges end at 2,652,544, inside
        // 2,800,000, and none overlap except a wider tensor with its two sub-ranges.
        var result = graph.newTensorBuilder()
                .setConstant(2800000)
                .build();
        // Range lengths are channels x height x width: 4 x 144 x 256 = 147,456, and inputX starts
        // exactly where this range ends.
        var inputX_1 = graph.newTensorBuilder()
                .setShape(1, 4, 144, 256)
                .setSource(result, 0, 147456)
                .build();
        var inputX = graph.newTensorBuilder()
                .setShape(1, 1, 144, 256)
                .setSource(result, 147456, 36864)
                .build();
        // element_26 to element_31 receive the six pooling outputs, going from 16 channels at
        // 72x128 down to 128 channels at 1x1.
        var element_26 = graph.newTensorBuilder()
                .setShape(1, 16, 72, 128)
                .setSource(result, 1363968, 147456)
                .build();
        var element_27 = graph.newTensorBuilder()
                .setShape(1, 24, 36, 64)
                .setSource(result, 1953792, 55296)
                .build();
        var element_28 = graph.newTensorBuilder()
                .setShape(1, 32, 18, 32)
                .setSource(result, 2156544, 18432)
                .build();
        var element_29 = graph.newTensorBuilder()
                .setShape(1, 64, 9, 16)
                .setSource(result, 2239488, 9216)
                .build();
        var element_30 = graph.newTensorBuilder()
                .setShape(1, 96, 3, 4)
                .setSource(result, 2271744, 1152)
                .build();
        var element_31 = graph.newTensorBuilder()
                .setShape(1, 128, 1, 1)
                .setSource(result, 2275968, 128)
                .build();
        // Conv_26 takes the 1x1 bottleneck convolution's output, which the first unpooling spreads
        // into preOp_1.
        var Conv_26 = graph.newTensorBuilder()
                .setShape(1, 128, 1, 1)
                .setSource(result, 2276096, 128)
                .build();
        // Conv_27 spans 2,272,896 to 2,275,968. preOp_1 takes its first 1,536 values (128 channels
        // at 3x4) and element_14 the next 1,536 from channel 128. decoderConv4 therefore reads the
        // upsampled map and encoderConv5's output as one 256-channel input.
        var Conv_27 = graph.newTensorBuilder()
                .setShape(1, 256, 3, 4)
                .setSource(result, 2272896, 3072)
                .build();
        var preOp_1 = graph.newTensorBuilder()
                .setShape(1, 128, 3, 4)
                .setSource(result, 2272896, 1536)
                .setWeightSource(Conv_27, 0)
                .build();
        var element_14 = graph.newTensorBuilder()
                .setShape(1, 128, 3, 4)
                .setSource(result, 2274432, 1536)
                .setWeightSource(Conv_27, 128)
                .build();
        var Conv_11 = graph.newTensorBuilder()
                .setShape(1, 64, 3, 4)
                .setSource(result, 2276224, 768)
                .build();
        // Same split at 9x16: 64 channels of preOp_6 (9,216 values), then 96 of element_13 from
        // 2,257,920 = 2,248,704 + 9,216, giving decoderConv3 its 160 input channels.
        var Pad_13 = graph.newTensorBuilder()
                .setShape(1, 160, 9, 16)
                .setSource(result, 2248704, 23040)
                .build();
        var preOp_6 = graph.newTensorBuilder()
                .setShape(1, 64, 9, 16)
                .setSource(result, 2248704, 9216)
                .setWeightSource(Pad_13, 0)
                .build();
        var element_13 = graph.newTensorBuilder()
                .setShape(1, 96, 9, 16)
                .setSource(result, 2257920, 13824)
                .setWeightSource(Pad_13, 64)
                .build();
        // Conv_4, Conv_6, Conv_8 and Conv_10 hold decoder convolution outputs in their own ranges
        // after Conv_11, until an unpooling writes them, enlarged, into a wider tensor's front
        // part.
        var Conv_4 = graph.newTensorBuilder()
                .setShape(1, 48, 9, 16)
                .setSource(result, 2276992, 6912)
                .build();
        // Pad_4 holds 48 upsampled channels (27,648 values), then encoderConv3's 64 channels from
        // 2,202,624, 112 channels in all.
        var Pad_4 = graph.newTensorBuilder()
                .setShape(1, 112, 18, 32)
                .setSource(result, 2174976, 64512)
                .build();
        var preOp_3 = graph.newTensorBuilder()
                .setShape(1, 48, 18, 32)
                .setSource(result, 2174976, 27648)
                .setWeightSource(Pad_4, 0)
                .build();
        var element_12 = graph.newTensorBuilder()
                .setShape(1, 64, 18, 32)
                .setSource(result, 2202624, 36864)
                .setWeightSource(Pad_4, 48)
                .build();
        var Conv_6 = graph.newTensorBuilder()
                .setShape(1, 32, 18, 32)
                .setSource(result, 2283904, 18432)
                .build();
        // Pad_20 splits into 32 + 32 channels at 36x64, each part 73,728 values long.
        var Pad_20 = graph.newTensorBuilder()
                .setShape(1, 64, 36, 64)
                .setSource(result, 2009088, 147456)
                .build();
        var preOp_5 = graph.newTensorBuilder()
                .setShape(1, 32, 36, 64)
                .setSource(result, 2009088, 73728)
                .setWeightSource(Pad_20, 0)
                .build();
        var element_11 = graph.newTensorBuilder()
                .setShape(1, 32, 36, 64)
                .setSource(result, 2082816, 73728)
                .setWeightSource(Pad_20, 32)
                .build();
        var Conv_8 = graph.newTensorBuilder()
                .setShape(1, 24, 36, 64)
                .setSource(result, 2302336, 55296)
                .build();
        // Pad_11 splits into 24 + 24 channels at 72x128, each part 221,184 values long.
        var Pad_11 = graph.newTensorBuilder()
                .setShape(1, 48, 72, 128)
                .setSource(result, 1511424, 442368)
                .build();
        var preOp_4 = graph.newTensorBuilder()
                .setShape(1, 24, 72, 128)
                .setSource(result, 1511424, 221184)
                .setWeightSource(Pad_11, 0)
                .build();
        var element_10 = graph.newTensorBuilder()
                .setShape(1, 24, 72, 128)
                .setSource(result, 1732608, 221184)
                .setWeightSource(Pad_11, 24)
                .build();
        var Conv_10 = graph.newTensorBuilder()
                .setShape(1, 16, 72, 128)
                .setSource(result, 2357632, 147456)
                .build();
        // Pad_27 is the largest split, 16 + 16 channels at the full 144x256, and it feeds the
        // output convolution.
        var Pad_27 = graph.newTensorBuilder()
                .setShape(1, 32, 144, 256)
                .setSource(result, 184320, 1179648)
                .build();
        var preOp_2 = graph.newTensorBuilder()
                .setShape(1, 16, 144, 256)
                .setSource(result, 184320, 589824)
                .setWeightSource(Pad_27, 0)
                .build();
        var element_15 = graph.newTensorBuilder()
                .setShape(1, 16, 144, 256)
                .setSource(result, 774144, 589824)
                .setWeightSource(Pad_27, 16)
                .build();
        // combined1_result is the last range, 2,505,088 to 2,652,544, with the same 4x144x256
        // shape as inputX_1.
        var combined1_result = graph.newTensorBuilder()
                .setShape(1, 4, 144, 256)
                .setSource(result, 2505088, 147456)
                .build();

        // The camera step reads the 1-channel inputX range and writes the 4-channel inputX_1 that
        // encoderConv0 consumes.
        var inputOperation = graph.newCameraInputBuilder();
        inputOperation.input = inputX;
        inputOperation = inputOperation
                .addOutputTensor(inputX_1);
        inputOperation.name = "operation_144x256_2018_07_19_sam_filtered_input.float32";
        inputOperation.build();

        // Weight counts are in x out x kernel area: 4 x 16 x 9 = 576, with 16 biases at 576. Each
        // later convolution starts where the previous biases end, so encoderConv1 starts at 576 +
        // 16 = 592.
        var encoderConv0 = graph.newConv2dBuilder();
        encoderConv0.input = inputX_1;
        encoderConv0 = encoderConv0
                .appendOutput(element_15)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1)
                .setWeightSizes(0, 576)
                .setBiasSizes(576, 16);
        encoderConv0.name = "operation_144x256_2018_07_19_sam_filtered__encoder_conv_0_M.float32";
        encoderConv0.build();

        // A 2x2 kernel with stride 2 takes 144x256 down to element_26's 72x128. Each later 2x2
        // pool halves the size the same way.
        var encoderRelu0 = graph.newPoolingBuilder();
        // This reads element_15, the back part of Pad_27. No other range overlaps it, so it stays
        // intact until decoderConv0's output is unpooled beside it.
        encoderRelu0.input = element_15;
        encoderRelu0 = encoderRelu0
                .addOutputTensor(element_26)
                .setKernelSize(2, 2)
                .setPaddingSize(0, 0, 0, 0)
                .setStrideSize(2, 2);
        encoderRelu0.groups = 1;
        encoderRelu0.name = "operation_144x256_2018_07_19_sam_filtered__encoder_relu_0_M.float32";
        encoderRelu0.build();

        // A 3x3 kernel with padding 1 and stride 1 keeps height and width, so each encoder
        // convolution changes only the channel count, here 16 to 24 with 16 x 24 x 9 = 3,456
        // weights.
        var encoderConv1 = graph.newConv2dBuilder();
        encoderConv1.input = element_26;
        encoderConv1 = encoderConv1
                .appendOutput(element_10)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1)
                .setWeightSizes(592, 3456)
                .setBiasSizes(4048, 24);
        encoderConv1.name = "operation_144x256_2018_07_19_sam_filtered__encoder_conv_1_M.float32";
        encoderConv1.build();

        var encoderRelu1 = graph.newPoolingBuilder();
        encoderRelu1.input = element_10;
        encoderRelu1 = encoderRelu1
                .addOutputTensor(element_27)
                .setKernelSize(2, 2)
                .setPaddingSize(0, 0, 0, 0)
                .setStrideSize(2, 2);
        encoderRelu1.groups = 1;
        encoderRelu1.name = "operation_144x256_2018_07_19_sam_filtered__encoder_relu_1_M.float32";
        encoderRelu1.build();

        // 24 x 32 x 9 = 6,912 weights at 4,072, then 32 biases at 10,984.
        var encoderConv2 = graph.newConv2dBuilder();
        encoderConv2.input = element_27;
        encoderConv2 = encoderConv2
                .appendOutput(element_11)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1)
                .setWeightSizes(4072, 6912)
                .setBiasSizes(10984, 32);
        encoderConv2.name = "operation_144x256_2018_07_19_sam_filtered__encoder_conv_2_M.float32";
        encoderConv2.build();

        var encoderRelu2 = graph.newPoolingBuilder();
        encoderRelu2.input = element_11;
        encoderRelu2 = encoderRelu2
                .addOutputTensor(element_28)
                .setKernelSize(2, 2)
                .setPaddingSize(0, 0, 0, 0)
                .setStrideSize(2, 2);
        encoderRelu2.groups = 1;
        encoderRelu2.name = "operation_144x256_2018_07_19_sam_filtered__encoder_relu_2_M.float32";
        encoderRelu2.build();

        // 32 x 64 x 9 = 18,432 weights, output written into element_12, the back part of Pad_4.
        var encoderConv3 = graph.newConv2dBuilder();
        encoderConv3.input = element_28;
        encoderConv3 = encoderConv3
                .appendOutput(element_12)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1)
                .setWeightSizes(11016, 18432)
                .setBiasSizes(29448, 64);
        encoderConv3.name = "operation_144x256_2018_07_19_sam_filtered__encoder_conv_3_M.float32";
        encoderConv3.build();

        var encoderRelu3 = graph.newPoolingBuilder();
        encoderRelu3.input = element_12;
        encoderRelu3 = encoderRelu3
                .addOutputTensor(element_29)
                .setKernelSize(2, 2)
                .setPaddingSize(0, 0, 0, 0)
                .setStrideSize(2, 2);
        encoderRelu3.groups = 1;
        encoderRelu3.name = "operation_144x256_2018_07_19_sam_filtered__encoder_relu_3_M.float32";
        encoderRelu3.build();

        // 64 x 96 x 9 = 55,296 weights, output into element_13, the back part of Pad_13.
        var encoderConv4 = graph.newConv2dBuilder();
        encoderConv4.input = element_29;
        encoderConv4 = encoderConv4
                .appendOutput(element_13)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1)
                .setWeightSizes(29512, 55296)
                .setBiasSizes(84808, 96);
        encoderConv4.name = "operation_144x256_2018_07_19_sam_filtered__encoder_conv_4_M.float32";
        encoderConv4.build();

        // From 9x16, a 3x4 kernel with matching stride gives 3x4; encoderRelu5 repeats it to reach
        // 1x1.
        var encoderRelu4 = graph.newPoolingBuilder();
        encoderRelu4.input = element_13;
        encoderRelu4 = encoderRelu4
                .addOutputTensor(element_30)
                .setKernelSize(3, 4)
                .setPaddingSize(0, 0, 0, 0)
                .setStrideSize(3, 4);
        encoderRelu4.groups = 1;
        encoderRelu4.name = "operation_144x256_2018_07_19_sam_filtered__encoder_relu_4_M.float32";
        encoderRelu4.build();

        // 96 x 128 x 9 = 110,592 weights, output into element_14, the back part of Conv_27.
        var encoderConv5 = graph.newConv2dBuilder();
        encoderConv5.input = element_30;
        encoderConv5 = encoderConv5
                .appendOutput(element_14)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1)
                .setWeightSizes(84904, 110592)
                .setBiasSizes(195496, 128);
        encoderConv5.name = "operation_144x256_2018_07_19_sam_filtered__encoder_conv_5_M.float32";
        encoderConv5.build();

        var encoderRelu5 = graph.newPoolingBuilder();
        encoderRelu5.input = element_14;
        encoderRelu5 = encoderRelu5
                .addOutputTensor(element_31)
                .setKernelSize(3, 4)
                .setPaddingSize(0, 0, 0, 0)
                .setStrideSize(3, 4);
        encoderRelu5.groups = 1;
        encoderRelu5.name = "operation_144x256_2018_07_19_sam_filtered__encoder_relu_5_M.float32";
        encoderRelu5.build();

        // The decoder convolutions set activation to 1, which the encoder and output convolutions
        // leave unset. This 1x1 kernel needs 128 x 128 x 1 = 16,384 weights.
        var decoderConv5 = graph.newConv2dBuilder();
        decoderConv5.input = element_31;
        decoderConv5 = decoderConv5
                .appendOutput(Conv_26)
                .setKernelSize(1, 1)
                .setPaddingValues(0, 0, 0, 0)
                .setStrideSize(1, 1);
        decoderConv5.activation = 1;
        decoderConv5 = decoderConv5
                .setWeightSizes(195624, 16384)
                .setBiasSizes(212008, 128);
        decoderConv5.name = "operation_144x256_2018_07_19_sam_filtered__decoder_conv_5_M_M.float32";
        decoderConv5.build();

        // A 3x4 unpooling reverses the last two pools: 1x1 to 3x4 here, and 3x4 to 9x16 in
        // upsampling4.
        var upsampling5 = graph.newUnPoolingBuilder();
        upsampling5.input = Conv_26;
        upsampling5 = upsampling5
                .addOutputTensor(preOp_1)
                .setKernelSize(3, 4);
        upsampling5.name = "operation_144x256_2018_07_19_sam_filtered__upsampling_5.float32";
        upsampling5.build();

        // Reads all 256 channels of Conv_27, so its weights number 256 x 64 x 9 = 147,456.
        var decoderConv4 = graph.newConv2dBuilder();
        decoderConv4.input = Conv_27;
        decoderConv4 = decoderConv4
                .appendOutput(Conv_11)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        decoderConv4.activation = 1;
        decoderConv4 = decoderConv4
                .setWeightSizes(212136, 147456)
                .setBiasSizes(359592, 64);
        decoderConv4.name = "operation_144x256_2018_07_19_sam_filtered__decoder_conv_4_M_M.float32";
        decoderConv4.build();

        var upsampling4 = graph.newUnPoolingBuilder();
        upsampling4.input = Conv_11;
        upsampling4 = upsampling4
                .addOutputTensor(preOp_6)
                .setKernelSize(3, 4);
        upsampling4.name = "operation_144x256_2018_07_19_sam_filtered__upsampling_4.float32";
        upsampling4.build();

        // Pad_13 supplies 160 channels: 160 x 48 x 9 = 69,120 weights.
        var decoderConv3 = graph.newConv2dBuilder();
        decoderConv3.input = Pad_13;
        decoderConv3 = decoderConv3
                .appendOutput(Conv_4)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        decoderConv3.activation = 1;
        decoderConv3 = decoderConv3
                .setWeightSizes(359656, 69120)
                .setBiasSizes(428776, 48);
        decoderConv3.name = "operation_144x256_2018_07_19_sam_filtered__decoder_conv_3_M_M.float32";
        decoderConv3.build();

        // A 2x2 unpooling doubles height and width, 9x16 to 18x32 here, and the later ones
        // continue up to 144x256.
        var upsampling3 = graph.newUnPoolingBuilder();
        upsampling3.input = Conv_4;
        upsampling3 = upsampling3
                .addOutputTensor(preOp_3)
                .setKernelSize(2, 2);
        upsampling3.name = "operation_144x256_2018_07_19_sam_filtered__upsampling_3.float32";
        upsampling3.build();

        // Pad_4's 112 channels give 112 x 32 x 9 = 32,256 weights.
        var decoderConv2 = graph.newConv2dBuilder();
        decoderConv2.input = Pad_4;
        decoderConv2 = decoderConv2
                .appendOutput(Conv_6)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        decoderConv2.activation = 1;
        decoderConv2 = decoderConv2
                .setWeightSizes(428824, 32256)
                .setBiasSizes(461080, 32);
        decoderConv2.name = "operation_144x256_2018_07_19_sam_filtered__decoder_conv_2_M_M.float32";
        decoderConv2.build();

        var upsampling2 = graph.newUnPoolingBuilder();
        upsampling2.input = Conv_6;
        upsampling2 = upsampling2
                .addOutputTensor(preOp_5)
                .setKernelSize(2, 2);
        upsampling2.name = "operation_144x256_2018_07_19_sam_filtered__upsampling_2.float32";
        upsampling2.build();

        // Pad_20's 64 channels give 64 x 24 x 9 = 13,824 weights.
        var decoderConv1 = graph.newConv2dBuilder();
        decoderConv1.input = Pad_20;
        decoderConv1 = decoderConv1
                .appendOutput(Conv_8)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        decoderConv1.activation = 1;
        decoderConv1 = decoderConv1
                .setWeightSizes(461112, 13824)
                .setBiasSizes(474936, 24);
        decoderConv1.name = "operation_144x256_2018_07_19_sam_filtered__decoder_conv_1_M_M.float32";
        decoderConv1.build();

        var upsampling1 = graph.newUnPoolingBuilder();
        upsampling1.input = Conv_8;
        upsampling1 = upsampling1
                .addOutputTensor(preOp_4)
                .setKernelSize(2, 2);
        upsampling1.name = "operation_144x256_2018_07_19_sam_filtered__upsampling_1.float32";
        upsampling1.build();

        // Pad_11's 48 channels give 48 x 16 x 9 = 6,912 weights.
        var decoderConv0 = graph.newConv2dBuilder();
        decoderConv0.input = Pad_11;
        decoderConv0 = decoderConv0
                .appendOutput(Conv_10)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        decoderConv0.activation = 1;
        decoderConv0 = decoderConv0
                .setWeightSizes(474960, 6912)
                .setBiasSizes(481872, 16);
        decoderConv0.name = "operation_144x256_2018_07_19_sam_filtered__decoder_conv_0_M_M.float32";
        decoderConv0.build();

        var upsampling0 = graph.newUnPoolingBuilder();
        upsampling0.input = Conv_10;
        upsampling0 = upsampling0
                .addOutputTensor(preOp_2)
                .setKernelSize(2, 2);
        upsampling0.name = "operation_144x256_2018_07_19_sam_filtered__upsampling_0.float32";
        upsampling0.build();

        // Maps Pad_27's 32 channels to 4 with 32 x 4 x 9 = 1,152 weights; its 4 biases end the
        // weight layout at 483,044.
        var outConvolution = graph.newConv2dBuilder();
        outConvolution.input = Pad_27;
        outConvolution = outConvolution
                .appendOutput(combined1_result)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1)
                .setWeightSizes(481888, 1152)
                .setBiasSizes(483040, 4);
        outConvolution.name = "operation_144x256_2018_07_19_sam_filtered_out_convolution.float32";
        outConvolution.build();

        // The softmax reads the 4-channel convolution output and is given, with the value 1,
        // inputX, the same range the camera step reads.
        var output = graph.newSoftMaxBuilder();
        output.input = combined1_result;
        output = output
                .setAxisInput(inputX, 1);
        output.name = "operation_144x256_2018_07_19_sam_filtered_output.float32";
        output.build();
    }

    /**
     * These sizes match inputX's 1x1x144x256 shape: width 256, height 144, depth 1.
     */
    @Override
    public int getWidth() {
        return 256;
    }

    @Override
    public int getHeight() {
        return 144;
    }

    @Override
    public int getDepth() {
        return 1;
    }
}
