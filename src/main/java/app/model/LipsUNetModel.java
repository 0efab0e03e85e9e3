/*
 * Builds a fixed network graph when the model is constructed. A chain of 3×3 convolutions and 2×2
 * max pools takes a 4-channel 128×128 map down to 64 channels at 8×8, and then to 4×4. At 4×4,
 * 4×4-kernel convolutions widen to 128 channels and come back to 64. Alternating upsampling and
 * convolutions then grow it back to 4 channels at 128×128, and a softmax ends the graph. Every
 * tensor is a fixed slice of one constant tensor, and every layer's weights, biases and alphas are
 * fixed ranges of the loaded weights, both packed end to end. Layers are wired by giving each
 * builder the previous layer's output as its input, and they are built in that order.
 */
package app.model;

/**
 * The graph field used throughout comes from ModelBase. The three overrides each return a
 * constant.
 */
public final class LipsUNetModel extends ModelBase {
    /**
     * All layers are created here, in the order data flows through them. Changing any one tensor
     * shape or weight count shifts every later offset in both layouts.
     */
    public LipsUNetModel() {
        // The weight, bias and alpha ranges set below run unbroken from 0 to 710740, where the
        // final layer's bias range ends (710736 plus 4).
        graph.loadWeights("ghQrfjdLkk.bin");

        // tensor1 is the single backing store, and each later tensor is an (offset, length) slice
        // of it. The slices sit back to back from 0 to 719872 (tensor35 at 654336 plus 65536).
        // Each length equals the product of its shape, e.g. 1×4×128×128 = 65536.
        final Tensor tensor1 = graph.newTensorBuilder().setConstant(785408).build();
        final Tensor tensor2 = graph.newTensorBuilder().setShape(1, 4, 128, 128).setSource(tensor1, 0, 65536).build();
        // tensor3 is a one-channel 128×128 slice of 16384 values. It is the input layer's input
        // and is read again by the softmax, so it is the only tensor read by more than one layer.
        final Tensor tensor3 = graph.newTensorBuilder().setShape(1, 1, 128, 128).setSource(tensor1, 65536, 16384).build();
        final Tensor tensor4 = graph.newTensorBuilder().setShape(1, 4, 128, 128).setSource(tensor1, 81920, 65536).build();
        // Each pooling halves height and width, and the next encoder convolution doubles the
        // channels. The slices shrink in step: 4×64×64 = 16384, then 8×64×64 = 32768.
        final Tensor tensor5 = graph.newTensorBuilder().setShape(1, 4, 64, 64).setSource(tensor1, 147456, 16384).build();
        final Tensor tensor6 = graph.newTensorBuilder().setShape(1, 8, 64, 64).setSource(tensor1, 163840, 32768).build();
        final Tensor tensor7 = graph.newTensorBuilder().setShape(1, 8, 32, 32).setSource(tensor1, 196608, 8192).build();
        final Tensor tensor8 = graph.newTensorBuilder().setShape(1, 16, 32, 32).setSource(tensor1, 204800, 16384).build();
        final Tensor tensor9 = graph.newTensorBuilder().setShape(1, 16, 16, 16).setSource(tensor1, 221184, 4096).build();
        final Tensor tensor10 = graph.newTensorBuilder().setShape(1, 32, 16, 16).setSource(tensor1, 225280, 8192).build();
        final Tensor tensor11 = graph.newTensorBuilder().setShape(1, 32, 8, 8).setSource(tensor1, 233472, 2048).build();
        final Tensor tensor12 = graph.newTensorBuilder().setShape(1, 64, 8, 8).setSource(tensor1, 235520, 4096).build();
        // tensor12 to tensor16 share the 64×8×8 shape of 4096 values, but each has its own slice
        // at 4096-value steps.
        final Tensor tensor13 = graph.newTensorBuilder().setShape(1, 64, 8, 8).setSource(tensor1, 239616, 4096).build();
        final Tensor tensor14 = graph.newTensorBuilder().setShape(1, 64, 8, 8).setSource(tensor1, 243712, 4096).build();
        final Tensor tensor15 = graph.newTensorBuilder().setShape(1, 64, 8, 8).setSource(tensor1, 247808, 4096).build();
        final Tensor tensor16 = graph.newTensorBuilder().setShape(1, 64, 8, 8).setSource(tensor1, 251904, 4096).build();
        final Tensor tensor17 = graph.newTensorBuilder().setShape(1, 64, 4, 4).setSource(tensor1, 256000, 1024).build();
        // tensor18 is the only 128-channel tensor, at 4×4, so it takes 2048 values.
        final Tensor tensor18 = graph.newTensorBuilder().setShape(1, 128, 4, 4).setSource(tensor1, 257024, 2048).build();
        final Tensor tensor19 = graph.newTensorBuilder().setShape(1, 64, 4, 4).setSource(tensor1, 259072, 1024).build();
        final Tensor tensor20 = graph.newTensorBuilder().setShape(1, 64, 4, 4).setSource(tensor1, 260096, 1024).build();
        // tensor21 to tensor26 form the 8×8 stage after the first upsampling, each with 64
        // channels and 4096 values.
        final Tensor tensor21 = graph.newTensorBuilder().setShape(1, 64, 8, 8).setSource(tensor1, 261120, 4096).build();
        final Tensor tensor22 = graph.newTensorBuilder().setShape(1, 64, 8, 8).setSource(tensor1, 265216, 4096).build();
        final Tensor tensor23 = graph.newTensorBuilder().setShape(1, 64, 8, 8).setSource(tensor1, 269312, 4096).build();
        final Tensor tensor24 = graph.newTensorBuilder().setShape(1, 64, 8, 8).setSource(tensor1, 273408, 4096).build();
        final Tensor tensor25 = graph.newTensorBuilder().setShape(1, 64, 8, 8).setSource(tensor1, 277504, 4096).build();
        final Tensor tensor26 = graph.newTensorBuilder().setShape(1, 64, 8, 8).setSource(tensor1, 281600, 4096).build();
        final Tensor tensor27 = graph.newTensorBuilder().setShape(1, 64, 16, 16).setSource(tensor1, 285696, 16384).build();
        final Tensor tensor28 = graph.newTensorBuilder().setShape(1, 32, 16, 16).setSource(tensor1, 302080, 8192).build();
        final Tensor tensor29 = graph.newTensorBuilder().setShape(1, 32, 32, 32).setSource(tensor1, 310272, 32768).build();
        final Tensor tensor30 = graph.newTensorBuilder().setShape(1, 16, 32, 32).setSource(tensor1, 343040, 16384).build();
        final Tensor tensor31 = graph.newTensorBuilder().setShape(1, 16, 64, 64).setSource(tensor1, 359424, 65536).build();
        final Tensor tensor32 = graph.newTensorBuilder().setShape(1, 8, 64, 64).setSource(tensor1, 424960, 32768).build();
        // tensor33 is the largest slice, 8×128×128 = 131072 values, written by the last
        // upsampling.
        final Tensor tensor33 = graph.newTensorBuilder().setShape(1, 8, 128, 128).setSource(tensor1, 457728, 131072).build();
        final Tensor tensor34 = graph.newTensorBuilder().setShape(1, 4, 128, 128).setSource(tensor1, 588800, 65536).build();
        // tensor35 holds the final convolution's result and is the softmax input; its slice ends
        // the layout at 719872.
        final Tensor tensor35 = graph.newTensorBuilder().setShape(1, 4, 128, 128).setSource(tensor1, 654336, 65536).build();

        // The input layer reads tensor3 and writes tensor2, the 4-channel map that the first
        // convolution reads. Each builder call returns a builder that is reassigned before the
        // name is set and build() runs.
        MultiCameraInputBuilder inputLayer = graph.newMultiCameraInputBuilder();
        inputLayer.input = tensor3;
        inputLayer = inputLayer.addOutputTensor(tensor2);
        inputLayer.name = "operation_input_1.float32";
        inputLayer.build();

        // Every convolution block follows one pattern: input, output and geometry, activation,
        // ranges, name, then build. A 3×3 kernel with padding 1 on each side and stride 1 keeps
        // the size: 128 + 1 + 1 − 3 + 1 = 128.
        Conv2dBuilder conv = graph.newConv2dBuilder();
        conv.input = tensor2;
        conv = conv.appendOutput(tensor4)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        // Every convolution but the last sets activation 4 and an alpha range as long as its bias
        // range.
        conv.activation = 4;
        // Ranges read as (start, count). Weights need input channels × output channels × kernel
        // area, here 4 × 4 × 9 = 144. Bias and alpha each take one value per output channel, so
        // the next layer starts at 144 + 4 + 4 = 152.
        conv = conv.setWeightSizes(0, 144)
            .setBiasSizes(144, 4)
            .setAlphaSizes(148, 4);
        conv.name = "operation_conv2d_downs__0_1_M_M.float32";
        conv.build();

        // A 2×2 max pool with stride 2 and no padding halves each side, 128×128 to 64×64. Every
        // side pooled here (128, 64, 32, 16, 8) is even.
        PoolingBuilder pool = graph.newPoolingBuilder();
        pool.input = tensor4;
        pool = pool.addOutputTensor(tensor5)
            .setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.name = "operation_max_pooling2d_1.float32";
        pool.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor5;
        conv = conv.appendOutput(tensor6)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        // 4 input to 8 output channels gives 4 × 8 × 9 = 288 weights from 152, with bias at 152 +
        // 288 = 440 and alpha at 448.
        conv = conv.setWeightSizes(152, 288)
            .setBiasSizes(440, 8)
            .setAlphaSizes(448, 8);
        conv.name = "operation_conv2d_downs_1_1_M_M.float32";
        conv.build();

        pool = graph.newPoolingBuilder();
        pool.input = tensor6;
        pool = pool.addOutputTensor(tensor7)
            .setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.name = "operation_max_pooling2d_2.float32";
        pool.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor7;
        conv = conv.appendOutput(tensor8)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(456, 1152)
            .setBiasSizes(1608, 16)
            .setAlphaSizes(1624, 16);
        conv.name = "operation_conv2d_downs_2_1_M_M.float32";
        conv.build();

        pool = graph.newPoolingBuilder();
        pool.input = tensor8;
        pool = pool.addOutputTensor(tensor9)
            .setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.name = "operation_max_pooling2d_3.float32";
        pool.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor9;
        conv = conv.appendOutput(tensor10)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(1640, 4608)
            .setBiasSizes(6248, 32)
            .setAlphaSizes(6280, 32);
        conv.name = "operation_conv2d_downs_3_1_M_M.float32";
        conv.build();

        pool = graph.newPoolingBuilder();
        pool.input = tensor10;
        pool = pool.addOutputTensor(tensor11)
            .setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.name = "operation_max_pooling2d_4.float32";
        pool.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor11;
        conv = conv.appendOutput(tensor12)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(6312, 18432)
            .setBiasSizes(24744, 64)
            .setAlphaSizes(24808, 64);
        conv.name = "operation_conv2d_downs_4_1_M_M.float32";
        conv.build();

        // Four convolutions in a row keep 64 channels at 8×8. Each takes 64 × 64 × 9 = 36864
        // weights plus 64 bias and 64 alpha values, so each block starts 36992 after the previous
        // one (24872 to 61864).
        conv = graph.newConv2dBuilder();
        conv.input = tensor12;
        conv = conv.appendOutput(tensor13)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(24872, 36864)
            .setBiasSizes(61736, 64)
            .setAlphaSizes(61800, 64);
        conv.name = "operation_conv2d_down_s1_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor13;
        conv = conv.appendOutput(tensor14)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(61864, 36864)
            .setBiasSizes(98728, 64)
            .setAlphaSizes(98792, 64);
        conv.name = "operation_conv2d_down_s2_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor14;
        conv = conv.appendOutput(tensor15)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(98856, 36864)
            .setBiasSizes(135720, 64)
            .setAlphaSizes(135784, 64);
        conv.name = "operation_conv2d_down_s3_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor15;
        conv = conv.appendOutput(tensor16)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(135848, 36864)
            .setBiasSizes(172712, 64)
            .setAlphaSizes(172776, 64);
        conv.name = "operation_conv2d_down_s4_M_M.float32";
        conv.build();

        pool = graph.newPoolingBuilder();
        pool.input = tensor16;
        pool = pool.addOutputTensor(tensor17)
            .setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.name = "operation_max_pooling2d_5.float32";
        pool.build();

        // A 4×4 kernel with padding 1 before and 2 after at stride 1 keeps a 4×4 map: 4 + 1 + 2 −
        // 4 + 1 = 4. With an even kernel, the uneven padding is what keeps the size.
        conv = graph.newConv2dBuilder();
        conv.input = tensor17;
        conv = conv.appendOutput(tensor18)
            .setKernelSize(4, 4).setPaddingValues(1, 2, 1, 2).setStrideSize(1, 1);
        conv.activation = 4;
        // 64 to 128 channels with a 4×4 kernel gives 64 × 128 × 16 = 131072 weights, followed by
        // 128 bias and 128 alpha values.
        conv = conv.setWeightSizes(172840, 131072)
            .setBiasSizes(303912, 128)
            .setAlphaSizes(304040, 128);
        conv.name = "operation_conv2d_down_s5_M_M.float32";
        conv.build();

        // Brings the 128 channels of tensor18 back to 64, again with 131072 weights.
        conv = graph.newConv2dBuilder();
        conv.input = tensor18;
        conv = conv.appendOutput(tensor19)
            .setKernelSize(4, 4).setPaddingValues(1, 2, 1, 2).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(304168, 131072)
            .setBiasSizes(435240, 64)
            .setAlphaSizes(435304, 64);
        conv.name = "operation_conv2d_up_s0_M_M.float32";
        conv.build();

        // 64 to 64 channels with a 4×4 kernel gives 64 × 64 × 16 = 65536 weights.
        conv = graph.newConv2dBuilder();
        conv.input = tensor19;
        conv = conv.appendOutput(tensor20)
            .setKernelSize(4, 4).setPaddingValues(1, 2, 1, 2).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(435368, 65536)
            .setBiasSizes(500904, 64)
            .setAlphaSizes(500968, 64);
        conv.name = "operation_conv2d_up_s01_M_M.float32";
        conv.build();

        // Unpooling with a 2×2 kernel doubles each side, from tensor20 at 4×4 to tensor21 at 8×8,
        // and keeps 64 channels. No stride or padding is set, unlike the pooling builders.
        UnPoolingBuilder upSample = graph.newUnPoolingBuilder();
        upSample.input = tensor20;
        upSample = upSample.addOutputTensor(tensor21)
            .setKernelSize(2, 2);
        upSample.name = "operation_up_sampling2d_1.float32";
        upSample.build();

        // Five 3×3 convolutions, from this one to the one writing tensor26, keep 64 channels at
        // 8×8. Each range block is again 36992 values long.
        conv = graph.newConv2dBuilder();
        conv.input = tensor21;
        conv = conv.appendOutput(tensor22)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(501032, 36864)
            .setBiasSizes(537896, 64)
            .setAlphaSizes(537960, 64);
        conv.name = "operation_conv2d_up_s1_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor22;
        conv = conv.appendOutput(tensor23)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(538024, 36864)
            .setBiasSizes(574888, 64)
            .setAlphaSizes(574952, 64);
        conv.name = "operation_conv2d_up_s2_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor23;
        conv = conv.appendOutput(tensor24)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(575016, 36864)
            .setBiasSizes(611880, 64)
            .setAlphaSizes(611944, 64);
        conv.name = "operation_conv2d_up_s3_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor24;
        conv = conv.appendOutput(tensor25)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(612008, 36864)
            .setBiasSizes(648872, 64)
            .setAlphaSizes(648936, 64);
        conv.name = "operation_conv2d_up_s4_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor25;
        conv = conv.appendOutput(tensor26)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(649000, 36864)
            .setBiasSizes(685864, 64)
            .setAlphaSizes(685928, 64);
        conv.name = "operation_conv2d_ups_0_1_M_M.float32";
        conv.build();

        // From here, each level doubles the side with an unpooling and then halves the channels
        // with one convolution: 64@16 to 32@16, 32@32 to 16@32, 16@64 to 8@64, and 8@128 to 4@128.
        upSample = graph.newUnPoolingBuilder();
        upSample.input = tensor26;
        upSample = upSample.addOutputTensor(tensor27)
            .setKernelSize(2, 2);
        upSample.name = "operation_up_sampling2d_2.float32";
        upSample.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor27;
        conv = conv.appendOutput(tensor28)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        // 64 to 32 channels gives 64 × 32 × 9 = 18432 weights, then 32 bias and 32 alpha values,
        // ending at 704488.
        conv = conv.setWeightSizes(685992, 18432)
            .setBiasSizes(704424, 32)
            .setAlphaSizes(704456, 32);
        conv.name = "operation_conv2d_ups_1_1_M_M.float32";
        conv.build();

        upSample = graph.newUnPoolingBuilder();
        upSample.input = tensor28;
        upSample = upSample.addOutputTensor(tensor29)
            .setKernelSize(2, 2);
        upSample.name = "operation_up_sampling2d_3.float32";
        upSample.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor29;
        conv = conv.appendOutput(tensor30)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(704488, 4608)
            .setBiasSizes(709096, 16)
            .setAlphaSizes(709112, 16);
        conv.name = "operation_conv2d_ups_2_1_M_M.float32";
        conv.build();

        upSample = graph.newUnPoolingBuilder();
        upSample.input = tensor30;
        upSample = upSample.addOutputTensor(tensor31)
            .setKernelSize(2, 2);
        upSample.name = "operation_up_sampling2d_4.float32";
        upSample.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor31;
        conv = conv.appendOutput(tensor32)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        conv = conv.setWeightSizes(709128, 1152)
            .setBiasSizes(710280, 8)
            .setAlphaSizes(710288, 8);
        conv.name = "operation_conv2d_ups_3_1_M_M.float32";
        conv.build();

        upSample = graph.newUnPoolingBuilder();
        upSample.input = tensor32;
        upSample = upSample.addOutputTensor(tensor33)
            .setKernelSize(2, 2);
        upSample.name = "operation_up_sampling2d_5.float32";
        upSample.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor33;
        conv = conv.appendOutput(tensor34)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 4;
        // 8 to 4 channels gives 8 × 4 × 9 = 288 weights at 710296. Bias and alpha of 4 each
        // follow, ending at 710592, where the final layer's weights begin.
        conv = conv.setWeightSizes(710296, 288)
            .setBiasSizes(710584, 4)
            .setAlphaSizes(710588, 4);
        conv.name = "operation_conv2d_ups_4_1_M_M.float32";
        conv.build();

        // Final convolution: no activation and no alpha weights
        conv = graph.newConv2dBuilder();
        // The final layer keeps 4 channels at 128×128, with 4 × 4 × 9 = 144 weights.
        conv.input = tensor34;
        conv = conv.appendOutput(tensor35)
            .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1)
            .setWeightSizes(710592, 144)
            .setBiasSizes(710736, 4);
        conv.name = "operation_finalConv.float32";
        conv.build();

        // The softmax reads tensor35 and gets tensor3 through setAxisInput, with 0 as the second
        // argument. No output tensor is added to this builder.
        SoftMaxBuilder softMax = graph.newSoftMaxBuilder();
        softMax.input = tensor35;
        // tensor3 was also the input layer's input, so both ends of the graph read the same slice.
        softMax = softMax.setAxisInput(tensor3, 0);
        softMax.name = "operation_activation_1.float32";
        softMax.build();
    }
    /**
     * Width and height match the 128×128 spatial size of tensor2, tensor3 and tensor35. Keep them
     * in step with those slice shapes.
     */
    @Override
    public final int getWidth() {
        return 128;
    }
    @Override
    public final int getHeight() {
        return 128;
    }
    /**
     * Returns the constant 0 for every instance.
     */
    @Override
    public final int getOutputOffset() {
        return 0;
    }
}
