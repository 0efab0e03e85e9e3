/*
 * Assembles a fixed convolutional encoder-decoder graph over a 72x128 frame and ends it with a
 * softmax. The constructor loads one weight file, carves every activation tensor out of one shared
 * buffer, and then wires the operations in order. The path is a camera input, three stages of 3x3
 * convolutions each closed by 2x2 max pooling (72x128 down to 9x16), a block of convolutions whose
 * results land in one 44-channel tensor, and three 2x2 upsampling stages, the first two of which
 * also mix in an earlier pooled map. Convolution weights come from consecutive ranges of the
 * loaded file, and the three getters report the frame size the graph is laid out for.
 */
package app.model;

public final class SelfieSegmentationModel extends ModelBase {
    /**
     * The constructor keeps a strict order: each tensor is declared before any builder names it,
     * each view's parent tensor is declared before the view, and each operation is built after
     * every operation that fills its input.
     */
    public SelfieSegmentationModel() {
        super();
        // The (offset, length) pairs passed to setWeightSizes and setBiasSizes below index into
        // the data loaded here. They run back to back from 0 up to 68856 with no gaps, in the
        // order the builders appear in this constructor.
        graph.loadWeights("K6P3iTrBX9.bin");
        // Shared buffer backing every tensor of the graph
        Tensor buffer;
        // Sizes and offsets below use the same units as this size and equal the shape products,
        // e.g. 1*4*72*128 = 36864. Each tensor starts where the previous one ends, except views
        // made with setWeightSource, which reuse their parent's range.
        buffer = graph.newTensorBuilder().setConstant(649728).build();
        Tensor input_1_output = graph.newTensorBuilder().setShape(1, 4, 72, 128).setSource(buffer, 0, 36864).build();
        // This single-channel 72x128 tensor is the camera builder's input and is also passed to
        // the softmax through setAxisInput, so both operations refer to the same 9216 entries
        // starting at offset 36864.
        Tensor input_2_output = graph.newTensorBuilder().setShape(1, 1, 72, 128).setSource(buffer, 36864, 9216).build();
        // Encoder stage one runs at full 72x128 resolution with 8 channels; the second convolution
        // reads the first one's output, so each has its own range.
        Tensor feat_conv_1_moduleList_0_conv_output = graph.newTensorBuilder().setShape(1, 8, 72, 128).setSource(buffer, 46080, 73728).build();
        Tensor feat_conv_2_moduleList_0_conv_output = graph.newTensorBuilder().setShape(1, 8, 72, 128).setSource(buffer, 119808, 73728).build();
        // The first pooling halves both sides, 72x128 to 36x64, so 8*36*64 = 18432 entries. The
        // decoder reads this map again as its second skip input.
        Tensor feat_maxpooling_1_output = graph.newTensorBuilder().setShape(1, 8, 36, 64).setSource(buffer, 193536, 18432).build();
        Tensor feat_conv_3_moduleList_0_conv_output = graph.newTensorBuilder().setShape(1, 16, 36, 64).setSource(buffer, 211968, 36864).build();
        Tensor feat_conv_4_moduleList_0_conv_output = graph.newTensorBuilder().setShape(1, 16, 36, 64).setSource(buffer, 248832, 36864).build();
        Tensor feat_bn_2_moduleList_0_bn_output = graph.newTensorBuilder().setShape(1, 16, 36, 64).setSource(buffer, 285696, 36864).build();
        // The pooled map at 18x32 with 16 channels is read again later by the decoder's first skip
        // branch, as well as by the next convolution.
        Tensor feat_maxpooling_2_output = graph.newTensorBuilder().setShape(1, 16, 18, 32).setSource(buffer, 322560, 9216).build();
        Tensor feat_conv_5_moduleList_0_conv_output = graph.newTensorBuilder().setShape(1, 24, 18, 32).setSource(buffer, 331776, 13824).build();
        Tensor feat_conv_6_moduleList_0_conv_output = graph.newTensorBuilder().setShape(1, 24, 18, 32).setSource(buffer, 345600, 13824).build();
        Tensor feat_bn_3_moduleList_0_bn_output = graph.newTensorBuilder().setShape(1, 24, 18, 32).setSource(buffer, 359424, 13824).build();
        Tensor feat_maxpooling_3_output = graph.newTensorBuilder().setShape(1, 24, 9, 16).setSource(buffer, 373248, 3456).build();
        // These three 36-channel tensors form a chain at 9x16: rate1 feeds rate2, and rate2 feeds
        // both rate3 and the 4-channel branch built at the conv2d_13 builder.
        Tensor aspp_mid_conv_moduleList_0_rate1_output = graph.newTensorBuilder().setShape(1, 36, 9, 16).setSource(buffer, 376704, 5184).build();
        Tensor aspp_mid_conv_moduleList_1_rate2_output = graph.newTensorBuilder().setShape(1, 36, 9, 16).setSource(buffer, 381888, 5184).build();
        Tensor aspp_mid_conv_moduleList_2_rate3_output = graph.newTensorBuilder().setShape(1, 36, 9, 16).setSource(buffer, 387072, 5184).build();
        // 44 = 36 + 4 + 4 channels. No concatenation operation is built; the three views below sit
        // inside this range, so their convolutions write straight into it. Worked example: channel
        // offset 36 times 9*16 = 144 entries per channel gives 5184, and 392256 + 5184 = 397440,
        // the start given to the second view.
        Tensor module_concatenate_1_output = graph.newTensorBuilder().setShape(1, 44, 9, 16).setSource(buffer, 392256, 6336).build();
        // Channels 0 to 35 of the concatenation: 36*144 = 5184 entries from 392256, ending at
        // 397440.
        Tensor aspp_mid_conv_moduleList_0_rate1_output_copy = graph.newTensorBuilder().setShape(1, 36, 9, 16).setSource(buffer, 392256, 5184).setWeightSource(module_concatenate_1_output, 0).build();
        Tensor aspp_mid_conv_moduleList_3_rate0_conv_output = graph.newTensorBuilder().setShape(1, 4, 9, 16).setSource(buffer, 397440, 576).setWeightSource(module_concatenate_1_output, 36).build();
        // Channels 40 to 43: offset 40*144 = 5760 from 392256 gives 398016, and the view ends at
        // 398592, exactly where the parent range ends.
        Tensor aspp_mid_conv_moduleList_5_rate0_conv_output = graph.newTensorBuilder().setShape(1, 4, 9, 16).setSource(buffer, 398016, 576).setWeightSource(module_concatenate_1_output, 40).build();
        // Upsampling keeps all 44 channels and doubles 9x16 to 18x32: 44*18*32 = 25344 entries.
        Tensor feat_up_1_output = graph.newTensorBuilder().setShape(1, 44, 18, 32).setSource(buffer, 398592, 25344).build();
        // Same layout trick as the 44-channel tensor: 8 = 4 + 4 channels at 18x32, with views at
        // channel 0 and channel 4. Channel 4 starts 4*18*32 = 2304 entries in, so 423936 + 2304 =
        // 426240.
        Tensor feat_down_1_module_concatenate_1_output = graph.newTensorBuilder().setShape(1, 8, 18, 32).setSource(buffer, 423936, 4608).build();
        Tensor feat_down_1_moduleList_0_up1_conv_output = graph.newTensorBuilder().setShape(1, 4, 18, 32).setSource(buffer, 423936, 2304).setWeightSource(feat_down_1_module_concatenate_1_output, 0).build();
        Tensor feat_down_1_moduleList_0_up2_conv_output = graph.newTensorBuilder().setShape(1, 4, 18, 32).setSource(buffer, 426240, 2304).setWeightSource(feat_down_1_module_concatenate_1_output, 4).build();
        Tensor feat_up_2_output = graph.newTensorBuilder().setShape(1, 8, 36, 64).setSource(buffer, 428544, 18432).build();
        // At 36x64 one channel holds 2304 entries, so the view at channel 4 starts 4*2304 = 9216
        // in: 446976 + 9216 = 456192.
        Tensor feat_down_2_module_concatenate_2_output = graph.newTensorBuilder().setShape(1, 8, 36, 64).setSource(buffer, 446976, 18432).build();
        Tensor feat_down_2_moduleList_0_up1_conv_output = graph.newTensorBuilder().setShape(1, 4, 36, 64).setSource(buffer, 446976, 9216).setWeightSource(feat_down_2_module_concatenate_2_output, 0).build();
        Tensor feat_down_2_moduleList_0_up2_conv_output = graph.newTensorBuilder().setShape(1, 4, 36, 64).setSource(buffer, 456192, 9216).setWeightSource(feat_down_2_module_concatenate_2_output, 4).build();
        Tensor feat_up_3_output = graph.newTensorBuilder().setShape(1, 8, 72, 128).setSource(buffer, 465408, 73728).build();
        // No view points into this tensor; it is written whole by the conv2d_19 builder and read
        // by the final convolution.
        Tensor feat_down_3_module_concatenate_3_output = graph.newTensorBuilder().setShape(1, 4, 72, 128).setSource(buffer, 539136, 36864).build();
        // Holds the final 4-channel 72x128 result, which is the softmax input.
        Tensor feat_down_3_moduleList_0_up1_conv_output = graph.newTensorBuilder().setShape(1, 4, 72, 128).setSource(buffer, 576000, 36864).build();

        CameraInputBuilder input_1 = graph.newCameraInputBuilder();
        input_1.input = input_2_output;
        // addOutputTensor attaches the 4-channel 72x128 tensor, the one the first convolution
        // reads.
        CameraInputBuilder input_1_shaped = input_1.addOutputTensor(input_1_output);
        input_1_shaped.name = "operation_input_1.float32";
        input_1_shaped.build();
        Conv2dBuilder feat_conv_1_moduleList_0_conv = graph.newConv2dBuilder();
        feat_conv_1_moduleList_0_conv.input = input_1_output;
        // Kernel 3, padding 1 on every side and stride 1 keep the spatial size: (72 + 1 + 1 - 3) /
        // 1 + 1 = 72. Every convolution in this constructor uses these settings, so only channel
        // counts change between them.
        Conv2dBuilder feat_conv_1_moduleList_0_conv_shaped = feat_conv_1_moduleList_0_conv.appendOutput(feat_conv_1_moduleList_0_conv_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        // activation is set to 1 on every convolution here except the final one built at the end
        // of the constructor.
        feat_conv_1_moduleList_0_conv_shaped.activation = 1;
        // Weight length is output channels times input channels times 3*3: 8*4*9 = 288 from offset
        // 0. The 8 biases, one per output channel, start at 288 where the weights end, and the
        // next convolution starts at 296.
        Conv2dBuilder feat_conv_1_moduleList_0_conv_weighted = feat_conv_1_moduleList_0_conv_shaped
        .setWeightSizes(0, 288)
        .setBiasSizes(288, 8);
        feat_conv_1_moduleList_0_conv_weighted.name = "operation_conv2d_1_M_M.float32";
        feat_conv_1_moduleList_0_conv_weighted.build();
        Conv2dBuilder feat_conv_2_moduleList_0_conv = graph.newConv2dBuilder();
        feat_conv_2_moduleList_0_conv.input = feat_conv_1_moduleList_0_conv_output;
        Conv2dBuilder feat_conv_2_moduleList_0_conv_shaped = feat_conv_2_moduleList_0_conv.appendOutput(feat_conv_2_moduleList_0_conv_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        feat_conv_2_moduleList_0_conv_shaped.activation = 1;
        // 8*8*9 = 576 weights from 296 end at 872, where the 8 biases begin, so the next block
        // starts at 880.
        Conv2dBuilder feat_conv_2_moduleList_0_conv_weighted = feat_conv_2_moduleList_0_conv_shaped
        .setWeightSizes(296, 576)
        .setBiasSizes(872, 8);
        feat_conv_2_moduleList_0_conv_weighted.name = "operation_conv2d_2_M_M.float32";
        feat_conv_2_moduleList_0_conv_weighted.build();
        // A 2x2 window with stride 2 and no padding halves each side: (72 - 2) / 2 + 1 = 36 and
        // (128 - 2) / 2 + 1 = 64.
        PoolingBuilder feat_maxpooling_1 = graph.newPoolingBuilder();
        feat_maxpooling_1.input = feat_conv_2_moduleList_0_conv_output;
        PoolingBuilder feat_maxpooling_1_shaped = feat_maxpooling_1.addOutputTensor(feat_maxpooling_1_output)
        .setKernelSize(2, 2)
        .setPaddingSize(0, 0, 0, 0)
        .setStrideSize(2, 2);
        feat_maxpooling_1_shaped.name = "operation_max_pooling2d_1.float32";
        feat_maxpooling_1_shaped.build();
        Conv2dBuilder feat_conv_3_moduleList_0_conv = graph.newConv2dBuilder();
        feat_conv_3_moduleList_0_conv.input = feat_maxpooling_1_output;
        Conv2dBuilder feat_conv_3_moduleList_0_conv_shaped = feat_conv_3_moduleList_0_conv.appendOutput(feat_conv_3_moduleList_0_conv_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        feat_conv_3_moduleList_0_conv_shaped.activation = 1;
        // The channel count doubles here: 16*8*9 = 1152 weights from 880, with 16 biases at 2032.
        Conv2dBuilder feat_conv_3_moduleList_0_conv_weighted = feat_conv_3_moduleList_0_conv_shaped
        .setWeightSizes(880, 1152)
        .setBiasSizes(2032, 16);
        feat_conv_3_moduleList_0_conv_weighted.name = "operation_conv2d_3_M_M.float32";
        feat_conv_3_moduleList_0_conv_weighted.build();
        Conv2dBuilder feat_conv_4_moduleList_0_conv = graph.newConv2dBuilder();
        feat_conv_4_moduleList_0_conv.input = feat_conv_3_moduleList_0_conv_output;
        Conv2dBuilder feat_conv_4_moduleList_0_conv_shaped = feat_conv_4_moduleList_0_conv.appendOutput(feat_conv_4_moduleList_0_conv_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        feat_conv_4_moduleList_0_conv_shaped.activation = 1;
        Conv2dBuilder feat_conv_4_moduleList_0_conv_weighted = feat_conv_4_moduleList_0_conv_shaped
        .setWeightSizes(2048, 2304)
        .setBiasSizes(4352, 16);
        feat_conv_4_moduleList_0_conv_weighted.name = "operation_conv2d_4_M_M.float32";
        feat_conv_4_moduleList_0_conv_weighted.build();
        // This is built as a third 3x3 convolution at 36x64 with its own 16*16*9 = 2304 weights at
        // 4368.
        Conv2dBuilder feat_bn_2_moduleList_0_bn = graph.newConv2dBuilder();
        feat_bn_2_moduleList_0_bn.input = feat_conv_4_moduleList_0_conv_output;
        Conv2dBuilder feat_bn_2_moduleList_0_bn_shaped = feat_bn_2_moduleList_0_bn.appendOutput(feat_bn_2_moduleList_0_bn_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        feat_bn_2_moduleList_0_bn_shaped.activation = 1;
        Conv2dBuilder feat_bn_2_moduleList_0_bn_weighted = feat_bn_2_moduleList_0_bn_shaped
        .setWeightSizes(4368, 2304)
        .setBiasSizes(6672, 16);
        feat_bn_2_moduleList_0_bn_weighted.name = "operation_conv2d_5_M_M.float32";
        feat_bn_2_moduleList_0_bn_weighted.build();
        PoolingBuilder feat_maxpooling_2 = graph.newPoolingBuilder();
        feat_maxpooling_2.input = feat_bn_2_moduleList_0_bn_output;
        // 36x64 is halved to 18x32: 16*18*32 = 9216 entries.
        PoolingBuilder feat_maxpooling_2_shaped = feat_maxpooling_2.addOutputTensor(feat_maxpooling_2_output)
        .setKernelSize(2, 2)
        .setPaddingSize(0, 0, 0, 0)
        .setStrideSize(2, 2);
        feat_maxpooling_2_shaped.name = "operation_max_pooling2d_2.float32";
        feat_maxpooling_2_shaped.build();
        Conv2dBuilder feat_conv_5_moduleList_0_conv = graph.newConv2dBuilder();
        feat_conv_5_moduleList_0_conv.input = feat_maxpooling_2_output;
        Conv2dBuilder feat_conv_5_moduleList_0_conv_shaped = feat_conv_5_moduleList_0_conv.appendOutput(feat_conv_5_moduleList_0_conv_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        feat_conv_5_moduleList_0_conv_shaped.activation = 1;
        // 24*16*9 = 3456 weights from 6688, with 24 biases at 10144.
        Conv2dBuilder feat_conv_5_moduleList_0_conv_weighted = feat_conv_5_moduleList_0_conv_shaped
        .setWeightSizes(6688, 3456)
        .setBiasSizes(10144, 24);
        feat_conv_5_moduleList_0_conv_weighted.name = "operation_conv2d_6_M_M.float32";
        feat_conv_5_moduleList_0_conv_weighted.build();
        Conv2dBuilder feat_conv_6_moduleList_0_conv = graph.newConv2dBuilder();
        feat_conv_6_moduleList_0_conv.input = feat_conv_5_moduleList_0_conv_output;
        Conv2dBuilder feat_conv_6_moduleList_0_conv_shaped = feat_conv_6_moduleList_0_conv.appendOutput(feat_conv_6_moduleList_0_conv_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        feat_conv_6_moduleList_0_conv_shaped.activation = 1;
        Conv2dBuilder feat_conv_6_moduleList_0_conv_weighted = feat_conv_6_moduleList_0_conv_shaped
        .setWeightSizes(10168, 5184)
        .setBiasSizes(15352, 24);
        feat_conv_6_moduleList_0_conv_weighted.name = "operation_conv2d_7_M_M.float32";
        feat_conv_6_moduleList_0_conv_weighted.build();
        // As in the second stage, a third convolution with its own 24*24*9 = 5184 weights at
        // 15376.
        Conv2dBuilder feat_bn_3_moduleList_0_bn = graph.newConv2dBuilder();
        feat_bn_3_moduleList_0_bn.input = feat_conv_6_moduleList_0_conv_output;
        Conv2dBuilder feat_bn_3_moduleList_0_bn_shaped = feat_bn_3_moduleList_0_bn.appendOutput(feat_bn_3_moduleList_0_bn_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        feat_bn_3_moduleList_0_bn_shaped.activation = 1;
        Conv2dBuilder feat_bn_3_moduleList_0_bn_weighted = feat_bn_3_moduleList_0_bn_shaped
        .setWeightSizes(15376, 5184)
        .setBiasSizes(20560, 24);
        feat_bn_3_moduleList_0_bn_weighted.name = "operation_conv2d_8_M_M.float32";
        feat_bn_3_moduleList_0_bn_weighted.build();
        PoolingBuilder feat_maxpooling_3 = graph.newPoolingBuilder();
        feat_maxpooling_3.input = feat_bn_3_moduleList_0_bn_output;
        // The last pooling leaves 24 channels at 9x16, the smallest resolution in the graph:
        // 24*9*16 = 3456 entries.
        PoolingBuilder feat_maxpooling_3_shaped = feat_maxpooling_3.addOutputTensor(feat_maxpooling_3_output)
        .setKernelSize(2, 2)
        .setPaddingSize(0, 0, 0, 0)
        .setStrideSize(2, 2);
        feat_maxpooling_3_shaped.name = "operation_max_pooling2d_3.float32";
        feat_maxpooling_3_shaped.build();
        // This starts the chain at 9x16: 36*24*9 = 7776 weights from 20584.
        Conv2dBuilder aspp_mid_conv_moduleList_0_rate1 = graph.newConv2dBuilder();
        aspp_mid_conv_moduleList_0_rate1.input = feat_maxpooling_3_output;
        Conv2dBuilder aspp_mid_conv_moduleList_0_rate1_shaped = aspp_mid_conv_moduleList_0_rate1.appendOutput(aspp_mid_conv_moduleList_0_rate1_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        aspp_mid_conv_moduleList_0_rate1_shaped.activation = 1;
        Conv2dBuilder aspp_mid_conv_moduleList_0_rate1_weighted = aspp_mid_conv_moduleList_0_rate1_shaped
        .setWeightSizes(20584, 7776)
        .setBiasSizes(28360, 36);
        aspp_mid_conv_moduleList_0_rate1_weighted.name = "operation_conv2d_9_M_M.float32";
        aspp_mid_conv_moduleList_0_rate1_weighted.build();
        // This reads the previous link's output: 36*36*9 = 11664 weights from 28396.
        Conv2dBuilder aspp_mid_conv_moduleList_1_rate2 = graph.newConv2dBuilder();
        aspp_mid_conv_moduleList_1_rate2.input = aspp_mid_conv_moduleList_0_rate1_output;
        Conv2dBuilder aspp_mid_conv_moduleList_1_rate2_shaped = aspp_mid_conv_moduleList_1_rate2.appendOutput(aspp_mid_conv_moduleList_1_rate2_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        aspp_mid_conv_moduleList_1_rate2_shaped.activation = 1;
        Conv2dBuilder aspp_mid_conv_moduleList_1_rate2_weighted = aspp_mid_conv_moduleList_1_rate2_shaped
        .setWeightSizes(28396, 11664)
        .setBiasSizes(40060, 36);
        aspp_mid_conv_moduleList_1_rate2_weighted.name = "operation_conv2d_10_M_M.float32";
        aspp_mid_conv_moduleList_1_rate2_weighted.build();
        // The third link also has 11664 weights; its output feeds only the next convolution.
        Conv2dBuilder aspp_mid_conv_moduleList_2_rate3 = graph.newConv2dBuilder();
        aspp_mid_conv_moduleList_2_rate3.input = aspp_mid_conv_moduleList_1_rate2_output;
        Conv2dBuilder aspp_mid_conv_moduleList_2_rate3_shaped = aspp_mid_conv_moduleList_2_rate3.appendOutput(aspp_mid_conv_moduleList_2_rate3_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        aspp_mid_conv_moduleList_2_rate3_shaped.activation = 1;
        Conv2dBuilder aspp_mid_conv_moduleList_2_rate3_weighted = aspp_mid_conv_moduleList_2_rate3_shaped
        .setWeightSizes(40096, 11664)
        .setBiasSizes(51760, 36);
        aspp_mid_conv_moduleList_2_rate3_weighted.name = "operation_conv2d_11_M_M.float32";
        aspp_mid_conv_moduleList_2_rate3_weighted.build();
        // The fourth link reads rate3's output and writes through the channel 0 view, filling
        // channels 0 to 35 of the 44-channel tensor.
        Conv2dBuilder aspp_mid_conv_moduleList_0_rate1_conv = graph.newConv2dBuilder();
        aspp_mid_conv_moduleList_0_rate1_conv.input = aspp_mid_conv_moduleList_2_rate3_output;
        Conv2dBuilder aspp_mid_conv_moduleList_0_rate1_conv_shaped = aspp_mid_conv_moduleList_0_rate1_conv.appendOutput(aspp_mid_conv_moduleList_0_rate1_output_copy)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        aspp_mid_conv_moduleList_0_rate1_conv_shaped.activation = 1;
        Conv2dBuilder aspp_mid_conv_moduleList_0_rate1_conv_weighted = aspp_mid_conv_moduleList_0_rate1_conv_shaped
        .setWeightSizes(51796, 11664)
        .setBiasSizes(63460, 36);
        aspp_mid_conv_moduleList_0_rate1_conv_weighted.name = "operation_conv2d_12_M_M.float32";
        aspp_mid_conv_moduleList_0_rate1_conv_weighted.build();
        // This reads the pooled 24-channel map directly, the same input as the first link, so it
        // has 4*24*9 = 864 weights. It writes channels 36 to 39.
        Conv2dBuilder aspp_mid_conv_moduleList_3_rate0_conv = graph.newConv2dBuilder();
        aspp_mid_conv_moduleList_3_rate0_conv.input = feat_maxpooling_3_output;
        Conv2dBuilder aspp_mid_conv_moduleList_3_rate0_conv_shaped = aspp_mid_conv_moduleList_3_rate0_conv.appendOutput(aspp_mid_conv_moduleList_3_rate0_conv_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        aspp_mid_conv_moduleList_3_rate0_conv_shaped.activation = 1;
        Conv2dBuilder aspp_mid_conv_moduleList_3_rate0_conv_weighted = aspp_mid_conv_moduleList_3_rate0_conv_shaped
        .setWeightSizes(63496, 864)
        .setBiasSizes(64360, 4);
        aspp_mid_conv_moduleList_3_rate0_conv_weighted.name = "operation_conv2d_14_M_M.float32";
        aspp_mid_conv_moduleList_3_rate0_conv_weighted.build();
        // This branch reads rate2's 36-channel output, hence 4*36*9 = 1296 weights. Its weights at
        // 64364 follow the conv2d_14 block because offsets follow builder order, not the numbers
        // in the names.
        Conv2dBuilder aspp_mid_conv_moduleList_5_rate0_conv = graph.newConv2dBuilder();
        aspp_mid_conv_moduleList_5_rate0_conv.input = aspp_mid_conv_moduleList_1_rate2_output;
        Conv2dBuilder aspp_mid_conv_moduleList_5_rate0_conv_shaped = aspp_mid_conv_moduleList_5_rate0_conv.appendOutput(aspp_mid_conv_moduleList_5_rate0_conv_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        aspp_mid_conv_moduleList_5_rate0_conv_shaped.activation = 1;
        Conv2dBuilder aspp_mid_conv_moduleList_5_rate0_conv_weighted = aspp_mid_conv_moduleList_5_rate0_conv_shaped
        .setWeightSizes(64364, 1296)
        .setBiasSizes(65660, 4);
        aspp_mid_conv_moduleList_5_rate0_conv_weighted.name = "operation_conv2d_13_M_M.float32";
        aspp_mid_conv_moduleList_5_rate0_conv_weighted.build();
        // All three writers of the 44-channel tensor are built before this read. A 2x2 kernel
        // doubles 9x16 to 18x32.
        UnPoolingBuilder feat_up_1 = graph.newUnPoolingBuilder();
        feat_up_1.input = module_concatenate_1_output;
        UnPoolingBuilder feat_up_1_shaped = feat_up_1.addOutputTensor(feat_up_1_output)
        .setKernelSize(2, 2);
        feat_up_1_shaped.name = "operation_up_sampling2d_1.float32";
        feat_up_1_shaped.build();
        // With a 44-channel input the weights are 4*44*9 = 1584 at 65664. The output fills
        // channels 0 to 3 of the 8-channel concatenation.
        Conv2dBuilder feat_down_1_moduleList_0_up1_conv = graph.newConv2dBuilder();
        feat_down_1_moduleList_0_up1_conv.input = feat_up_1_output;
        Conv2dBuilder feat_down_1_moduleList_0_up1_conv_shaped = feat_down_1_moduleList_0_up1_conv.appendOutput(feat_down_1_moduleList_0_up1_conv_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        feat_down_1_moduleList_0_up1_conv_shaped.activation = 1;
        Conv2dBuilder feat_down_1_moduleList_0_up1_conv_weighted = feat_down_1_moduleList_0_up1_conv_shaped
        .setWeightSizes(65664, 1584)
        .setBiasSizes(67248, 4);
        feat_down_1_moduleList_0_up1_conv_weighted.name = "operation_conv2d_15_M_M.float32";
        feat_down_1_moduleList_0_up1_conv_weighted.build();
        // The skip branch reads the second encoder pooled map, 16 channels at 18x32, the same size
        // as the upsampled map. It uses 4*16*9 = 576 weights and fills channels 4 to 7.
        Conv2dBuilder feat_down_1_moduleList_0_up2_conv = graph.newConv2dBuilder();
        feat_down_1_moduleList_0_up2_conv.input = feat_maxpooling_2_output;
        Conv2dBuilder feat_down_1_moduleList_0_up2_conv_shaped = feat_down_1_moduleList_0_up2_conv.appendOutput(feat_down_1_moduleList_0_up2_conv_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        feat_down_1_moduleList_0_up2_conv_shaped.activation = 1;
        Conv2dBuilder feat_down_1_moduleList_0_up2_conv_weighted = feat_down_1_moduleList_0_up2_conv_shaped
        .setWeightSizes(67252, 576)
        .setBiasSizes(67828, 4);
        feat_down_1_moduleList_0_up2_conv_weighted.name = "operation_conv2d_16_M_M.float32";
        feat_down_1_moduleList_0_up2_conv_weighted.build();
        // The 8 merged channels go from 18x32 up to 36x64.
        UnPoolingBuilder feat_up_2 = graph.newUnPoolingBuilder();
        feat_up_2.input = feat_down_1_module_concatenate_1_output;
        UnPoolingBuilder feat_up_2_shaped = feat_up_2.addOutputTensor(feat_up_2_output)
        .setKernelSize(2, 2);
        feat_up_2_shaped.name = "operation_up_sampling2d_2.float32";
        feat_up_2_shaped.build();
        // 4*8*9 = 288 weights from 67832; the output is channels 0 to 3 of the second
        // concatenation.
        Conv2dBuilder feat_down_2_moduleList_0_up1_conv = graph.newConv2dBuilder();
        feat_down_2_moduleList_0_up1_conv.input = feat_up_2_output;
        Conv2dBuilder feat_down_2_moduleList_0_up1_conv_shaped = feat_down_2_moduleList_0_up1_conv.appendOutput(feat_down_2_moduleList_0_up1_conv_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        feat_down_2_moduleList_0_up1_conv_shaped.activation = 1;
        Conv2dBuilder feat_down_2_moduleList_0_up1_conv_weighted = feat_down_2_moduleList_0_up1_conv_shaped
        .setWeightSizes(67832, 288)
        .setBiasSizes(68120, 4);
        feat_down_2_moduleList_0_up1_conv_weighted.name = "operation_conv2d_17_M_M.float32";
        feat_down_2_moduleList_0_up1_conv_weighted.build();
        // The second skip reads the first pooled map, 8 channels at 36x64, and fills channels 4 to
        // 7.
        Conv2dBuilder feat_down_2_moduleList_0_up2_conv = graph.newConv2dBuilder();
        feat_down_2_moduleList_0_up2_conv.input = feat_maxpooling_1_output;
        Conv2dBuilder feat_down_2_moduleList_0_up2_conv_shaped = feat_down_2_moduleList_0_up2_conv.appendOutput(feat_down_2_moduleList_0_up2_conv_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        feat_down_2_moduleList_0_up2_conv_shaped.activation = 1;
        Conv2dBuilder feat_down_2_moduleList_0_up2_conv_weighted = feat_down_2_moduleList_0_up2_conv_shaped
        .setWeightSizes(68124, 288)
        .setBiasSizes(68412, 4);
        feat_down_2_moduleList_0_up2_conv_weighted.name = "operation_conv2d_18_M_M.float32";
        feat_down_2_moduleList_0_up2_conv_weighted.build();
        // The last upsampling restores the full 72x128 frame with 8 channels.
        UnPoolingBuilder feat_up_3 = graph.newUnPoolingBuilder();
        feat_up_3.input = feat_down_2_module_concatenate_2_output;
        UnPoolingBuilder feat_up_3_shaped = feat_up_3.addOutputTensor(feat_up_3_output)
        .setKernelSize(2, 2);
        feat_up_3_shaped.name = "operation_up_sampling2d_3.float32";
        feat_up_3_shaped.build();
        // This stage has a single branch: its 4-channel output goes straight into the whole target
        // tensor, with no skip input.
        Conv2dBuilder feat_down_3_moduleList_0_up1_conv = graph.newConv2dBuilder();
        feat_down_3_moduleList_0_up1_conv.input = feat_up_3_output;
        Conv2dBuilder feat_down_3_moduleList_0_up1_conv_shaped = feat_down_3_moduleList_0_up1_conv.appendOutput(feat_down_3_module_concatenate_3_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1);
        feat_down_3_moduleList_0_up1_conv_shaped.activation = 1;
        Conv2dBuilder feat_down_3_moduleList_0_up1_conv_weighted = feat_down_3_moduleList_0_up1_conv_shaped
        .setWeightSizes(68416, 288)
        .setBiasSizes(68704, 4);
        feat_down_3_moduleList_0_up1_conv_weighted.name = "operation_conv2d_19_M_M.float32";
        feat_down_3_moduleList_0_up1_conv_weighted.build();
        // The final convolution sets weights in the same chain as the geometry and assigns no
        // activation. It has 4*4*9 = 144 weights at 68708, and its 4 biases at 68852 end the
        // weight data at 68856.
        Conv2dBuilder feat_conv_up = graph.newConv2dBuilder();
        feat_conv_up.input = feat_down_3_module_concatenate_3_output;
        Conv2dBuilder feat_conv_up_weighted = feat_conv_up.appendOutput(feat_down_3_moduleList_0_up1_conv_output)
        .setKernelSize(3, 3)
        .setPaddingValues(1, 1, 1, 1)
        .setStrideSize(1, 1)
        .setWeightSizes(68708, 144)
        .setBiasSizes(68852, 4);
        feat_conv_up_weighted.name = "operation_conv2d_20.float32";
        feat_conv_up_weighted.build();
        // Softmax runs over the final 4-channel 72x128 output. setAxisInput passes the
        // single-channel input tensor together with the value 1.
        SoftMaxBuilder softmax = graph.newSoftMaxBuilder();
        softmax.input = feat_down_3_moduleList_0_up1_conv_output;
        SoftMaxBuilder softmax_shaped = softmax.setAxisInput(input_2_output, 1);
        softmax_shaped.name = "operation_activation_20.float32";
        softmax_shaped.build();
    }
    /**
     * 128 and 72 match the last two dimensions of every full-resolution tensor above, and the
     * depth of 1 matches the channel count of the single-channel input tensor.
     */
    @Override public final int getWidth() { return 128; }
    @Override public final int getHeight() { return 72; }
    @Override public final int getDepth() { return 1; }
}
