/*
 * Builds a fixed convolutional encoder-decoder graph in the constructor and reports its 256x144
 * input size through the getters. A 4-channel 144x256 tensor passes through four stages of three
 * 3x3 convolutions, each followed by 2x2 pooling, then a 9x16 bottleneck of 64 channels. Four
 * decoder stages follow, each a 2x2 unpooling and three convolutions, and a softmax ends the
 * graph. Every tensor is a slice of one buffer. Each skip join works by making the encoder's last
 * convolution of a stage write into the tail channels of the wider tensor that the decoder later
 * reads whole. Nodes are built in the order data flows through them, each builder configured and
 * then finished with build().
 */
package app.model;

public final class UNetModel extends ModelBase {
    /**
     * All of the model's work happens here: one graph is built per instance, and nothing is added
     * after the constructor returns.
     */
    public UNetModel() {
        // The weight file is loaded before any node is built. The convolutions' weight, bias and
        // alpha pairs below are (start, count) ranges laid end to end, so the next convolution's
        // weights begin where the previous alpha range ends (148 + 4 = 152).
        graph.loadWeights("pcowFYXupU.bin");

        // Single backing buffer; every tensor below is a view into it.
        final Tensor L = graph.newTensorBuilder().setConstant(3838464).build();

        // The third argument of setSource is an element count, and it equals the product of the
        // shape: 4 * 144 * 256 = 147456. This tensor starts at 0, so the mask below starts at
        // exactly 147456.
        final Tensor operation_input_11_float32 =
                graph.newTensorBuilder().setShape(1, 4, 144, 256).setSource(L, 0, 147456).build();
        // The shape 1x1x144x256 gives 36864 elements. The same view is set as n0's input and
        // passed to n36's setAxisInput, so both nodes refer to this one range of L.
        final Tensor predict_mask_float32 =
                graph.newTensorBuilder().setShape(1, 1, 144, 256).setSource(L, 147456, 36864).build();
        // These are the full-resolution outputs of n1 and n2, chained in L: 147456 + 36864 =
        // 184320, then 184320 + 147456 = 331776.
        final Tensor operation_max_pooling2d_49_float32 =
                graph.newTensorBuilder().setShape(1, 4, 144, 256).setSource(L, 184320, 147456).build();
        final Tensor operation_max_pooling2d_50_float32 =
                graph.newTensorBuilder().setShape(1, 4, 144, 256).setSource(L, 331776, 147456).build();
        // This tensor holds n4's pooled result at half resolution (4 * 72 * 128 = 36864). It
        // starts at 1216512 = 479232 + 737280, right after the range of
        // operation_up_sampling2d_39_float32.
        final Tensor operation_max_pooling2d_51_float32 =
                graph.newTensorBuilder().setShape(1, 4, 72, 128).setSource(L, 1216512, 36864).build();
        // Each encoder stage widens the channels with its first convolution and keeps that width
        // for the next two: 4 to 8 here, at 72x128 = 9216 elements per channel.
        final Tensor operation_max_pooling2d_52_float32 =
                graph.newTensorBuilder().setShape(1, 8, 72, 128).setSource(L, 1253376, 73728).build();
        final Tensor operation_max_pooling2d_53_float32 =
                graph.newTensorBuilder().setShape(1, 8, 72, 128).setSource(L, 1327104, 73728).build();
        final Tensor operation_max_pooling2d_54_float32 =
                graph.newTensorBuilder().setShape(1, 8, 36, 64).setSource(L, 1769472, 18432).build();
        final Tensor operation_max_pooling2d_55_float32 =
                graph.newTensorBuilder().setShape(1, 16, 36, 64).setSource(L, 1787904, 36864).build();
        final Tensor operation_max_pooling2d_56_float32 =
                graph.newTensorBuilder().setShape(1, 16, 36, 64).setSource(L, 1824768, 36864).build();
        final Tensor operation_max_pooling2d_57_float32 =
                graph.newTensorBuilder().setShape(1, 16, 18, 32).setSource(L, 2045952, 9216).build();
        final Tensor operation_max_pooling2d_58_float32 =
                graph.newTensorBuilder().setShape(1, 32, 18, 32).setSource(L, 2055168, 18432).build();
        final Tensor operation_max_pooling2d_59_float32 =
                graph.newTensorBuilder().setShape(1, 32, 18, 32).setSource(L, 2073600, 18432).build();
        // 32 * 9 * 16 = 4608 elements. This is the input to the bottleneck convolutions n17 to
        // n19, whose 64-channel outputs follow.
        final Tensor operation_max_pooling2d_60_float32 =
                graph.newTensorBuilder().setShape(1, 32, 9, 16).setSource(L, 2147328, 4608).build();
        final Tensor operation_max_pooling2d_61_float32 =
                graph.newTensorBuilder().setShape(1, 64, 9, 16).setSource(L, 2151936, 9216).build();
        final Tensor operation_max_pooling2d_62_float32 =
                graph.newTensorBuilder().setShape(1, 64, 9, 16).setSource(L, 2161152, 9216).build();
        final Tensor operation_max_pooling2d_64_float32 =
                graph.newTensorBuilder().setShape(1, 64, 9, 16).setSource(L, 2170368, 9216).build();
        // This tensor has 96 channels, made of 64 from the unpooled bottleneck plus 32 from n15.
        // Its 55296 elements (96 * 18 * 32) contain the two views below back to back, so n21 can
        // read the joined tensor without any copy.
        final Tensor operation_up_sampling2d_36_float32 =
                graph.newTensorBuilder().setShape(1, 96, 18, 32).setSource(L, 2092032, 55296).build();
        // This view covers channels 0 to 63 of the 96-channel tensor, 64 * 576 = 36864 elements
        // from the same start. n20 writes its unpooled output here.
        final Tensor operation_max_pooling2d_63_float32 =
                graph.newTensorBuilder().setShape(1, 64, 18, 32).setSource(L, 2092032, 36864).setWeightSource(
                        operation_up_sampling2d_36_float32,
                        0).build();
        // This view starts at 2092032 + 64 * 18 * 32 = 2128896, which matches the second argument,
        // 64, as the first channel of the view. n15 writes here once, and the data serves both
        // n16's pooling and n21's read of the whole tensor.
        final Tensor operation_max_pooling2d_65_float32 =
                graph.newTensorBuilder().setShape(1, 32, 18, 32).setSource(L, 2128896, 18432).setWeightSource(
                        operation_up_sampling2d_36_float32,
                        64).build();
        // These are the three 64-channel outputs of decoder stage one (n21 to n23) at 18x32.
        final Tensor operation_max_pooling2d_66_float32 =
                graph.newTensorBuilder().setShape(1, 64, 18, 32).setSource(L, 2179584, 36864).build();
        final Tensor operation_max_pooling2d_67_float32 =
                graph.newTensorBuilder().setShape(1, 64, 18, 32).setSource(L, 2216448, 36864).build();
        final Tensor operation_max_pooling2d_68_float32 =
                graph.newTensorBuilder().setShape(1, 64, 18, 32).setSource(L, 2253312, 36864).build();
        // This tensor has 80 channels, 64 from n24's unpooling plus 16 from n11: 80 * 36 * 64 =
        // 184320 elements.
        final Tensor operation_up_sampling2d_37_float32 =
                graph.newTensorBuilder().setShape(1, 80, 36, 64).setSource(L, 1861632, 184320).build();
        final Tensor operation_max_pooling2d_69_float32 =
                graph.newTensorBuilder().setShape(1, 64, 36, 64).setSource(L, 1861632, 147456).setWeightSource(
                        operation_up_sampling2d_37_float32,
                        0).build();
        // This view starts at 1861632 + 64 * 2304 = 2009088, which is channel 64 of the 80-channel
        // tensor. n11 writes here, and n12 pools from here.
        final Tensor operation_max_pooling2d_70_float32 =
                graph.newTensorBuilder().setShape(1, 16, 36, 64).setSource(L, 2009088, 36864).setWeightSource(
                        operation_up_sampling2d_37_float32,
                        64).build();
        // This is the 32-channel 36x64 output of n25, a different tensor from
        // operation_max_pooling2d_71_float32_ below, which has a trailing underscore.
        final Tensor operation_max_pooling2d_71_float32 =
                graph.newTensorBuilder().setShape(1, 32, 36, 64).setSource(L, 2290176, 73728).build();
        final Tensor operation_max_pooling2d_72_float32 =
                graph.newTensorBuilder().setShape(1, 32, 36, 64).setSource(L, 2363904, 73728).build();
        final Tensor operation_max_pooling2d_73_float32 =
                graph.newTensorBuilder().setShape(1, 32, 36, 64).setSource(L, 2437632, 73728).build();
        // This tensor has 40 channels, 32 from n28 plus 8 from n7: 40 * 9216 = 368640 elements.
        final Tensor operation_up_sampling2d_38_float32 =
                graph.newTensorBuilder().setShape(1, 40, 72, 128).setSource(L, 1400832, 368640).build();
        final Tensor operation_max_pooling2d_74_float32 =
                graph.newTensorBuilder().setShape(1, 32, 72, 128).setSource(L, 1400832, 294912).setWeightSource(
                        operation_up_sampling2d_38_float32,
                        0).build();
        // This view starts at 1400832 + 32 * 9216 = 1695744, which is channel 32 of the 40-channel
        // tensor. n7 writes here, and n8 pools from here.
        final Tensor operation_max_pooling2d_76_float32 =
                graph.newTensorBuilder().setShape(1, 8, 72, 128).setSource(L, 1695744, 73728).setWeightSource(
                        operation_up_sampling2d_38_float32,
                        32).build();
        final Tensor operation_max_pooling2d_77_float32 =
                graph.newTensorBuilder().setShape(1, 16, 72, 128).setSource(L, 2511360, 147456).build();
        final Tensor operation_max_pooling2d_78_float32 =
                graph.newTensorBuilder().setShape(1, 16, 72, 128).setSource(L, 2658816, 147456).build();
        final Tensor operation_max_pooling2d_79_float32 =
                graph.newTensorBuilder().setShape(1, 16, 72, 128).setSource(L, 2806272, 147456).build();
        // This tensor has 20 channels at full resolution, 16 from n32 plus 4 from n3: 20 * 36864 =
        // 737280 elements.
        final Tensor operation_up_sampling2d_39_float32 =
                graph.newTensorBuilder().setShape(1, 20, 144, 256).setSource(L, 479232, 737280).build();
        final Tensor operation_max_pooling2d_80_float32 =
                graph.newTensorBuilder().setShape(1, 16, 144, 256).setSource(L, 479232, 589824).setWeightSource(
                        operation_up_sampling2d_39_float32,
                        0).build();
        // This view starts at 479232 + 16 * 36864 = 1069056, which is channel 16 of the 20-channel
        // tensor. n3 writes here, n4 pools it, and n33 later reads it as part of the whole
        // 20-channel input.
        final Tensor operation_max_pooling2d_71_float32_ = graph
                .newTensorBuilder()
                .setShape(1, 4, 144, 256)
                .setSource(L, 1069056, 147456)
                .setWeightSource(operation_up_sampling2d_39_float32, 16).build();
        // The last three convolutions narrow the channels from 20 to 8, then 8 to 8, then 8 to 4,
        // all at 144x256.
        final Tensor operation_max_pooling2d_73_float32_ =
                graph.newTensorBuilder().setShape(1, 8, 144, 256).setSource(L, 2953728, 294912).build();
        final Tensor operation_conv2d_277_float32_first_identity =
                graph.newTensorBuilder().setShape(1, 8, 144, 256).setSource(L, 3248640, 294912).build();
        // n35 writes the final 4-channel output here, and n36 takes it as input.
        final Tensor operation_conv2d_277_float32 =
                graph.newTensorBuilder().setShape(1, 4, 144, 256).setSource(L, 3543552, 147456).build();

        // This is the only input node. It fills operation_input_11_float32, the tensor that n1
        // reads first.
        CameraInputBuilder n0 = graph.newCameraInputBuilder();
        n0.input = predict_mask_float32;
        n0 = n0.addOutputTensor(operation_input_11_float32);
        n0.name = "operation_input_11.float32";
        n0.build();

        // With a 3x3 kernel, padding of 1 on each side and stride 1, the convolution keeps
        // 144x256. Its 144 weights equal 3 * 3 * 4 input channels * 4 output channels. The bias
        // and alpha ranges each hold one value per output channel.
        Conv2dBuilder n1 = graph.newConv2dBuilder();
        n1.input = operation_input_11_float32;
        n1 = n1
                .appendOutput(operation_max_pooling2d_49_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        // Every convolution in this graph sets the same activation code, 4.
        n1.activation = 4;
        n1 = n1
                .setWeightSizes(0, 144)
                .setBiasSizes(144, 4)
                .setAlphaSizes(148, 4);
        n1.name = "operation_conv2d_251_M.float32";
        n1.build();

        Conv2dBuilder n2 = graph.newConv2dBuilder();
        n2.input = operation_max_pooling2d_49_float32;
        n2 = n2
                .appendOutput(operation_max_pooling2d_50_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n2.activation = 4;
        n2 = n2
                .setWeightSizes(152, 144)
                .setBiasSizes(296, 4)
                .setAlphaSizes(300, 4);
        n2.name = "operation_conv2d_252_M.float32";
        n2.build();

        // The output goes straight into channels 16 to 19 of operation_up_sampling2d_39_float32,
        // so this stage's result is already in place for the decoder's last join.
        Conv2dBuilder n3 = graph.newConv2dBuilder();
        n3.input = operation_max_pooling2d_50_float32;
        n3 = n3
                .appendOutput(operation_max_pooling2d_71_float32_)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n3.activation = 4;
        n3 = n3
                .setWeightSizes(304, 144)
                .setBiasSizes(448, 4)
                .setAlphaSizes(452, 4);
        n3.name = "operation_conv2d_253_M.float32";
        n3.build();

        // The 2x2 window with stride 2 and no padding halves each side: 144x256 becomes 72x128. No
        // parameter range is given, so pooling uses no weights.
        PoolingBuilder n4 = graph.newPoolingBuilder();
        n4.input = operation_max_pooling2d_71_float32_;
        n4 = n4
                .addOutputTensor(operation_max_pooling2d_51_float32)
                .setKernelSize(2, 2)
                .setPaddingSize(0, 0, 0, 0)
                .setStrideSize(2, 2);
        n4.name = "operation_max_pooling2d_45.float32";
        n4.build();

        // This convolution widens 4 channels to 8: 3 * 3 * 4 * 8 = 288 weights, starting at 456 =
        // 452 + 4, right after n3's alpha range.
        Conv2dBuilder n5 = graph.newConv2dBuilder();
        n5.input = operation_max_pooling2d_51_float32;
        n5 = n5
                .appendOutput(operation_max_pooling2d_52_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n5.activation = 4;
        n5 = n5
                .setWeightSizes(456, 288)
                .setBiasSizes(744, 8)
                .setAlphaSizes(752, 8);
        n5.name = "operation_conv2d_254_M.float32";
        n5.build();

        Conv2dBuilder n6 = graph.newConv2dBuilder();
        n6.input = operation_max_pooling2d_52_float32;
        n6 = n6
                .appendOutput(operation_max_pooling2d_53_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n6.activation = 4;
        n6 = n6
                .setWeightSizes(760, 576)
                .setBiasSizes(1336, 8)
                .setAlphaSizes(1344, 8);
        n6.name = "operation_conv2d_255_M.float32";
        n6.build();

        // The output lands in channels 32 to 39 of operation_up_sampling2d_38_float32, which n8
        // pools and n29 reads.
        Conv2dBuilder n7 = graph.newConv2dBuilder();
        n7.input = operation_max_pooling2d_53_float32;
        n7 = n7
                .appendOutput(operation_max_pooling2d_76_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n7.activation = 4;
        n7 = n7
                .setWeightSizes(1352, 576)
                .setBiasSizes(1928, 8)
                .setAlphaSizes(1936, 8);
        n7.name = "operation_conv2d_256_M.float32";
        n7.build();

        PoolingBuilder n8 = graph.newPoolingBuilder();
        n8.input = operation_max_pooling2d_76_float32;
        n8 = n8
                .addOutputTensor(operation_max_pooling2d_54_float32)
                .setKernelSize(2, 2)
                .setPaddingSize(0, 0, 0, 0)
                .setStrideSize(2, 2);
        n8.name = "operation_max_pooling2d_46.float32";
        n8.build();

        // Going from 8 to 16 channels needs 3 * 3 * 8 * 16 = 1152 weights. The next two
        // convolutions each use 16 * 16 * 9 = 2304.
        Conv2dBuilder n9 = graph.newConv2dBuilder();
        n9.input = operation_max_pooling2d_54_float32;
        n9 = n9
                .appendOutput(operation_max_pooling2d_55_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n9.activation = 4;
        n9 = n9
                .setWeightSizes(1944, 1152)
                .setBiasSizes(3096, 16)
                .setAlphaSizes(3112, 16);
        n9.name = "operation_conv2d_257_M.float32";
        n9.build();

        Conv2dBuilder n10 = graph.newConv2dBuilder();
        n10.input = operation_max_pooling2d_55_float32;
        n10 = n10
                .appendOutput(operation_max_pooling2d_56_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n10.activation = 4;
        n10 = n10
                .setWeightSizes(3128, 2304)
                .setBiasSizes(5432, 16)
                .setAlphaSizes(5448, 16);
        n10.name = "operation_conv2d_258_M.float32";
        n10.build();

        // The output lands in channels 64 to 79 of operation_up_sampling2d_37_float32.
        Conv2dBuilder n11 = graph.newConv2dBuilder();
        n11.input = operation_max_pooling2d_56_float32;
        n11 = n11
                .appendOutput(operation_max_pooling2d_70_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n11.activation = 4;
        n11 = n11
                .setWeightSizes(5464, 2304)
                .setBiasSizes(7768, 16)
                .setAlphaSizes(7784, 16);
        n11.name = "operation_conv2d_259_M.float32";
        n11.build();

        PoolingBuilder n12 = graph.newPoolingBuilder();
        n12.input = operation_max_pooling2d_70_float32;
        n12 = n12
                .addOutputTensor(operation_max_pooling2d_57_float32)
                .setKernelSize(2, 2)
                .setPaddingSize(0, 0, 0, 0)
                .setStrideSize(2, 2);
        n12.name = "operation_max_pooling2d_47.float32";
        n12.build();

        Conv2dBuilder n13 = graph.newConv2dBuilder();
        n13.input = operation_max_pooling2d_57_float32;
        n13 = n13
                .appendOutput(operation_max_pooling2d_58_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n13.activation = 4;
        n13 = n13
                .setWeightSizes(7800, 4608)
                .setBiasSizes(12408, 32)
                .setAlphaSizes(12440, 32);
        n13.name = "operation_conv2d_260_M.float32";
        n13.build();

        Conv2dBuilder n14 = graph.newConv2dBuilder();
        n14.input = operation_max_pooling2d_58_float32;
        n14 = n14
                .appendOutput(operation_max_pooling2d_59_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n14.activation = 4;
        n14 = n14
                .setWeightSizes(12472, 9216)
                .setBiasSizes(21688, 32)
                .setAlphaSizes(21720, 32);
        n14.name = "operation_conv2d_261_M.float32";
        n14.build();

        // The output lands in channels 64 to 95 of operation_up_sampling2d_36_float32, completing
        // the last encoder stage before pooling down to 9x16.
        Conv2dBuilder n15 = graph.newConv2dBuilder();
        n15.input = operation_max_pooling2d_59_float32;
        n15 = n15
                .appendOutput(operation_max_pooling2d_65_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n15.activation = 4;
        n15 = n15
                .setWeightSizes(21752, 9216)
                .setBiasSizes(30968, 32)
                .setAlphaSizes(31000, 32);
        n15.name = "operation_conv2d_262_M.float32";
        n15.build();

        PoolingBuilder n16 = graph.newPoolingBuilder();
        n16.input = operation_max_pooling2d_65_float32;
        n16 = n16
                .addOutputTensor(operation_max_pooling2d_60_float32)
                .setKernelSize(2, 2)
                .setPaddingSize(0, 0, 0, 0)
                .setStrideSize(2, 2);
        n16.name = "operation_max_pooling2d_48.float32";
        n16.build();

        // The bottleneck starts here. Going from 32 to 64 channels at 9x16 takes 3 * 3 * 32 * 64 =
        // 18432 weights, and n18 and n19 each take 64 * 64 * 9 = 36864.
        Conv2dBuilder n17 = graph.newConv2dBuilder();
        n17.input = operation_max_pooling2d_60_float32;
        n17 = n17
                .appendOutput(operation_max_pooling2d_61_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n17.activation = 4;
        n17 = n17
                .setWeightSizes(31032, 18432)
                .setBiasSizes(49464, 64)
                .setAlphaSizes(49528, 64);
        n17.name = "operation_conv2d_263_M.float32";
        n17.build();

        Conv2dBuilder n18 = graph.newConv2dBuilder();
        n18.input = operation_max_pooling2d_61_float32;
        n18 = n18
                .appendOutput(operation_max_pooling2d_62_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n18.activation = 4;
        n18 = n18
                .setWeightSizes(49592, 36864)
                .setBiasSizes(86456, 64)
                .setAlphaSizes(86520, 64);
        n18.name = "operation_conv2d_264_M.float32";
        n18.build();

        Conv2dBuilder n19 = graph.newConv2dBuilder();
        n19.input = operation_max_pooling2d_62_float32;
        n19 = n19
                .appendOutput(operation_max_pooling2d_64_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n19.activation = 4;
        n19 = n19
                .setWeightSizes(86584, 36864)
                .setBiasSizes(123448, 64)
                .setAlphaSizes(123512, 64);
        n19.name = "operation_conv2d_265_M.float32";
        n19.build();

        // A kernel size of 2 doubles each side, so 9x16 becomes 18x32. The result is written into
        // channels 0 to 63 of the 96-channel tensor, beside n15's output. n21 is built after both
        // writers.
        UnPoolingBuilder n20 = graph.newUnPoolingBuilder();
        n20.input = operation_max_pooling2d_64_float32;
        n20 = n20
                .addOutputTensor(operation_max_pooling2d_63_float32)
                .setKernelSize(2, 2);
        n20.name = "operation_up_sampling2d_41.float32";
        n20.build();

        // This node reads all 96 joined channels and reduces them to 64: 3 * 3 * 96 * 64 = 55296
        // weights.
        Conv2dBuilder n21 = graph.newConv2dBuilder();
        n21.input = operation_up_sampling2d_36_float32;
        n21 = n21
                .appendOutput(operation_max_pooling2d_66_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n21.activation = 4;
        n21 = n21
                .setWeightSizes(123576, 55296)
                .setBiasSizes(178872, 64)
                .setAlphaSizes(178936, 64);
        n21.name = "operation_conv2d_266_M.float32";
        n21.build();

        Conv2dBuilder n22 = graph.newConv2dBuilder();
        n22.input = operation_max_pooling2d_66_float32;
        n22 = n22
                .appendOutput(operation_max_pooling2d_67_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n22.activation = 4;
        n22 = n22
                .setWeightSizes(179000, 36864)
                .setBiasSizes(215864, 64)
                .setAlphaSizes(215928, 64);
        n22.name = "operation_conv2d_267_M.float32";
        n22.build();

        Conv2dBuilder n23 = graph.newConv2dBuilder();
        n23.input = operation_max_pooling2d_67_float32;
        n23 = n23
                .appendOutput(operation_max_pooling2d_68_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n23.activation = 4;
        n23 = n23
                .setWeightSizes(215992, 36864)
                .setBiasSizes(252856, 64)
                .setAlphaSizes(252920, 64);
        n23.name = "operation_conv2d_268_M.float32";
        n23.build();

        // The unpooling doubles 18x32 to 36x64 into channels 0 to 63 of the 80-channel tensor,
        // beside n11's output.
        UnPoolingBuilder n24 = graph.newUnPoolingBuilder();
        n24.input = operation_max_pooling2d_68_float32;
        n24 = n24
                .addOutputTensor(operation_max_pooling2d_69_float32)
                .setKernelSize(2, 2);
        n24.name = "operation_up_sampling2d_42.float32";
        n24.build();

        // 80 input channels to 32 output channels gives 3 * 3 * 80 * 32 = 23040 weights.
        Conv2dBuilder n25 = graph.newConv2dBuilder();
        n25.input = operation_up_sampling2d_37_float32;
        n25 = n25
                .appendOutput(operation_max_pooling2d_71_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n25.activation = 4;
        n25 = n25
                .setWeightSizes(252984, 23040)
                .setBiasSizes(276024, 32)
                .setAlphaSizes(276056, 32);
        n25.name = "operation_conv2d_269_M.float32";
        n25.build();

        Conv2dBuilder n26 = graph.newConv2dBuilder();
        n26.input = operation_max_pooling2d_71_float32;
        n26 = n26
                .appendOutput(operation_max_pooling2d_72_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n26.activation = 4;
        n26 = n26
                .setWeightSizes(276088, 9216)
                .setBiasSizes(285304, 32)
                .setAlphaSizes(285336, 32);
        n26.name = "operation_conv2d_270_M.float32";
        n26.build();

        Conv2dBuilder n27 = graph.newConv2dBuilder();
        n27.input = operation_max_pooling2d_72_float32;
        n27 = n27
                .appendOutput(operation_max_pooling2d_73_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n27.activation = 4;
        n27 = n27
                .setWeightSizes(285368, 9216)
                .setBiasSizes(294584, 32)
                .setAlphaSizes(294616, 32);
        n27.name = "operation_conv2d_271_M.float32";
        n27.build();

        // The unpooling doubles 36x64 to 72x128 into channels 0 to 31 of the 40-channel tensor,
        // beside n7's output.
        UnPoolingBuilder n28 = graph.newUnPoolingBuilder();
        n28.input = operation_max_pooling2d_73_float32;
        n28 = n28
                .addOutputTensor(operation_max_pooling2d_74_float32)
                .setKernelSize(2, 2);
        n28.name = "operation_up_sampling2d_43.float32";
        n28.build();

        // 40 input channels to 16 output channels gives 3 * 3 * 40 * 16 = 5760 weights.
        Conv2dBuilder n29 = graph.newConv2dBuilder();
        n29.input = operation_up_sampling2d_38_float32;
        n29 = n29
                .appendOutput(operation_max_pooling2d_77_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n29.activation = 4;
        n29 = n29
                .setWeightSizes(294648, 5760)
                .setBiasSizes(300408, 16)
                .setAlphaSizes(300424, 16);
        n29.name = "operation_conv2d_272_M.float32";
        n29.build();

        Conv2dBuilder n30 = graph.newConv2dBuilder();
        n30.input = operation_max_pooling2d_77_float32;
        n30 = n30
                .appendOutput(operation_max_pooling2d_78_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n30.activation = 4;
        n30 = n30
                .setWeightSizes(300440, 2304)
                .setBiasSizes(302744, 16)
                .setAlphaSizes(302760, 16);
        n30.name = "operation_conv2d_273_M.float32";
        n30.build();

        Conv2dBuilder n31 = graph.newConv2dBuilder();
        n31.input = operation_max_pooling2d_78_float32;
        n31 = n31
                .appendOutput(operation_max_pooling2d_79_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n31.activation = 4;
        n31 = n31
                .setWeightSizes(302776, 2304)
                .setBiasSizes(305080, 16)
                .setAlphaSizes(305096, 16);
        n31.name = "operation_conv2d_274_M.float32";
        n31.build();

        // The unpooling doubles 72x128 to 144x256 into channels 0 to 15 of the 20-channel tensor,
        // beside n3's output.
        UnPoolingBuilder n32 = graph.newUnPoolingBuilder();
        n32.input = operation_max_pooling2d_79_float32;
        n32 = n32
                .addOutputTensor(operation_max_pooling2d_80_float32)
                .setKernelSize(2, 2);
        n32.name = "operation_up_sampling2d_44.float32";
        n32.build();

        // 20 input channels to 8 output channels gives 3 * 3 * 20 * 8 = 1440 weights.
        Conv2dBuilder n33 = graph.newConv2dBuilder();
        n33.input = operation_up_sampling2d_39_float32;
        n33 = n33
                .appendOutput(operation_max_pooling2d_73_float32_)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n33.activation = 4;
        n33 = n33
                .setWeightSizes(305112, 1440)
                .setBiasSizes(306552, 8)
                .setAlphaSizes(306560, 8);
        n33.name = "operation_conv2d_275_M.float32";
        n33.build();

        Conv2dBuilder n34 = graph.newConv2dBuilder();
        n34.input = operation_max_pooling2d_73_float32_;
        n34 = n34
                .appendOutput(operation_conv2d_277_float32_first_identity)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n34.activation = 4;
        n34 = n34
                .setWeightSizes(306568, 576)
                .setBiasSizes(307144, 8)
                .setAlphaSizes(307152, 8);
        n34.name = "operation_conv2d_276_M.float32";
        n34.build();

        // This convolution goes from 8 channels to 4: 3 * 3 * 8 * 4 = 288 weights. Its alpha range
        // ends at 307452 + 4 = 307456, the end of all parameter ranges used in this graph.
        Conv2dBuilder n35 = graph.newConv2dBuilder();
        n35.input = operation_conv2d_277_float32_first_identity;
        n35 = n35
                .appendOutput(operation_conv2d_277_float32)
                .setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1)
                .setStrideSize(1, 1);
        n35.activation = 4;
        n35 = n35
                .setWeightSizes(307160, 288)
                .setBiasSizes(307448, 4)
                .setAlphaSizes(307452, 4);
        n35.name = "operation_conv2d_277_M.float32";
        n35.build();

        // The softmax is the last node and reads the 4-channel 144x256 output of n35.
        SoftMaxBuilder n36 = graph.newSoftMaxBuilder();
        n36.input = operation_conv2d_277_float32;
        // The 0 passed beside the mask tensor is the only other argument this node receives here.
        n36 = n36.setAxisInput(predict_mask_float32, 0);
        n36.name = "operation_activation_32.float32";
        n36.build();
    }

    @Override
    public final int getWidth() {
        // 256 matches the last dimension of the input and mask tensors.
        return 256;
    }

    @Override
    public final int getHeight() {
        // 144 matches their second-to-last dimension.
        return 144;
    }

    @Override
    public final int getDepth() {
        // 1 equals the batch size of every tensor here and the channel count of
        // predict_mask_float32.
        return 1;
    }
}
