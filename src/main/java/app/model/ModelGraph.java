/*
 * Builds a fixed encoder-decoder network over a single-channel 144×256 frame. Four 2×2 max-pooling
 * stages shrink the map to 9×16 while 3×3 convolutions widen it from 4 to 36 channels. Four 2×2
 * up-sampling stages then grow it back to 144×256, and a softmax runs over the final 4-channel
 * map. Every activation is a view into one constant buffer, and every convolution's weights and
 * biases are given as running positions after loadWeights. Skip paths from the pooled encoder maps
 * are joined to the decoder without a concatenation layer, because the producing convolutions
 * write into adjacent channel slices of one parent tensor.
 */
package app.model;

/**
 * All graph construction happens in the constructor, and the three overridden getters only report
 * the size of the single-channel input frame.
 */
public final class ModelGraph extends ModelBase {

    /**
     * Tensors are declared first, then layers are built top to bottom. Each layer's input is
     * written by a layer built above it, and the weight positions passed to the convolutions rise
     * in that same build order.
     */
    public ModelGraph() {
        // The convolution weight and bias ranges below form one unbroken running sequence that
        // starts at 0 and ends at 54984 after the last bias.
        graph.loadWeights("DYYF8X5b6Z.bin");

        // Every tensor below is a slice of one shared buffer.
        var data = graph.newTensorBuilder().setConstant(1298880).build();
        // A view's length is the product of its shape, and the next view starts where this one
        // ends: 1·4·144·256 = 147456, so the following view begins at 147456.
        var convolution_47D_738_convolution = graph.newTensorBuilder().setShape(1, 4, 144, 256).setSource(data, 0, 147456).build();
        // This 1×1×144×256 slice has the same size that getDepth, getHeight and getWidth report.
        // The camera stage reads it as its input, and it is handed to the softmax again at the
        // end.
        var batch_normalization_133_batchnorm_mul_1 = graph.newTensorBuilder().setShape(1, 1, 144, 256).setSource(data, 147456, 36864).build();
        // conv1 writes here at full resolution. Its length equals the view above it, because
        // padding keeps 144×256.
        var convolution_47D_738 = graph.newTensorBuilder().setShape(1, 4, 144, 256).setSource(data, 184320, 147456).build();
        // A 2×2 pool with stride 2 halves both sides, so 144×256 becomes 72×128 and the length is
        // 4·72·128 = 36864.
        var conv2d_43_Conv2D = graph.newTensorBuilder().setShape(1, 4, 72, 128).setSource(data, 331776, 36864).build();
        var down_stack1_1_convolution_3D_800 = graph.newTensorBuilder().setShape(1, 8, 72, 128).setSource(data, 368640, 73728).build();
        var down_stack1_2_convolution_3D_757 = graph.newTensorBuilder().setShape(1, 8, 72, 128).setSource(data, 442368, 73728).build();
        // conv4 reads this 8-channel 36×64 map, and conv17 reads it again as a skip path into the
        // third decoder stage.
        var conv2d_46_Conv2D = graph.newTensorBuilder().setShape(1, 8, 36, 64).setSource(data, 516096, 18432).build();
        var down_stack2_1_convolution_3D_809 = graph.newTensorBuilder().setShape(1, 16, 36, 64).setSource(data, 534528, 36864).build();
        var down_stack2_2_convolution_3D_766 = graph.newTensorBuilder().setShape(1, 16, 36, 64).setSource(data, 571392, 36864).build();
        // conv6 reads this 16-channel 18×32 map, and conv15 also reads it as a skip path into
        // _56x.
        var conv2d_48_Conv2D = graph.newTensorBuilder().setShape(1, 16, 18, 32).setSource(data, 608256, 9216).build();
        var down_stack3_1_convolution_3D_818 = graph.newTensorBuilder().setShape(1, 24, 18, 32).setSource(data, 617472, 13824).build();
        var down_stack3_2_convolution_3D_775 = graph.newTensorBuilder().setShape(1, 24, 18, 32).setSource(data, 631296, 13824).build();
        var down_stack4_1_convolution_3D_827 = graph.newTensorBuilder().setShape(1, 24, 18, 32).setSource(data, 645120, 13824).build();
        // conv9 and conv13 both read this 24-channel 9×16 map. conv13's branch bypasses conv9 to
        // conv11.
        var conv2d_50_Conv2D = graph.newTensorBuilder().setShape(1, 24, 9, 16).setSource(data, 658944, 3456).build();
        var conv2d_51_Conv2D = graph.newTensorBuilder().setShape(1, 36, 9, 16).setSource(data, 662400, 5184).build();
        var down_stack4_2_convolution_3D_784 = graph.newTensorBuilder().setShape(1, 36, 9, 16).setSource(data, 667584, 5184).build();
        // up_stack1_1 (44 channels, 9×16) is assembled in place rather than by a concatenation
        // step. _54x covers channels 0–35 at 672768, _55x covers channels 36–39 at 672768 + 5184,
        // and up_stack1_2 covers channels 40–43 at 677952 + 576. The channel given to setWeightSource
        // matches each view's offset into the parent slice.
        var up_stack1_1_convolution_3D_836 = graph.newTensorBuilder().setShape(1, 44, 9, 16).setSource(data, 672768, 6336).build();
        var _54x = graph.newTensorBuilder().setShape(1, 36, 9, 16).setSource(data, 672768, 5184).setWeightSource(up_stack1_1_convolution_3D_836, 0).build();
        var _55x = graph.newTensorBuilder().setShape(1, 4, 9, 16).setSource(data, 677952, 576).setWeightSource(up_stack1_1_convolution_3D_836, 36).build();
        var up_stack1_2_convolution_3D_784 = graph.newTensorBuilder().setShape(1, 4, 9, 16).setSource(data, 678528, 576).setWeightSource(up_stack1_1_convolution_3D_836, 40).build();
        // Up-sampling doubles 9×16 to 18×32 while keeping all 44 channels, so the length is
        // 44·18·32 = 25344.
        var up_stack2_1_convolution_3D_845 = graph.newTensorBuilder().setShape(1, 44, 18, 32).setSource(data, 679104, 25344).build();
        // This view is built the same way as up_stack1_1. Channels 0–3 come from conv14 at 704448,
        // and channels 4–7 come from conv15 at 704448 + 2304 = 706752.
        var _56x = graph.newTensorBuilder().setShape(1, 8, 18, 32).setSource(data, 704448, 4608).build();
        var _56x_1 = graph.newTensorBuilder().setShape(1, 4, 18, 32).setSource(data, 704448, 2304).setWeightSource(_56x, 0).build();
        var up_stack2_2_convolution_3D_793 = graph.newTensorBuilder().setShape(1, 4, 18, 32).setSource(data, 706752, 2304).setWeightSource(_56x, 4).build();
        var up_stack3_1_convolution_3D_854 = graph.newTensorBuilder().setShape(1, 8, 36, 64).setSource(data, 709056, 18432).build();
        // This view follows the _56x pattern. conv16 fills channels 0–3, and conv17 fills channels
        // 4–7 starting at 727488 + 9216 = 736704.
        var _57x = graph.newTensorBuilder().setShape(1, 8, 36, 64).setSource(data, 727488, 18432).build();
        var _57x_1 = graph.newTensorBuilder().setShape(1, 4, 36, 64).setSource(data, 727488, 9216).setWeightSource(_57x, 0).build();
        var up_stack3_2_convolution_3D_802 = graph.newTensorBuilder().setShape(1, 4, 36, 64).setSource(data, 736704, 9216).setWeightSource(_57x, 4).build();
        var up_stack4_1_convolution_3D_863 = graph.newTensorBuilder().setShape(1, 8, 72, 128).setSource(data, 745920, 73728).build();
        var up_stack4_2_convolution_3D_811 = graph.newTensorBuilder().setShape(1, 4, 72, 128).setSource(data, 819648, 36864).build();
        // The decoder is back at full 144×256 resolution here. The 4 channels match conv1's output
        // width.
        var up_stack5_1_convolution_3D_872 = graph.newTensorBuilder().setShape(1, 4, 144, 256).setSource(data, 856512, 147456).build();
        var up_stack5_2_convolution_3D_820 = graph.newTensorBuilder().setShape(1, 4, 144, 256).setSource(data, 1003968, 147456).build();

        // The camera stage reads the single-channel frame and writes the 4-channel 144×256 tensor
        // that conv1 consumes.
        var cameraInput = graph.newCameraInputBuilder();
        cameraInput.input = batch_normalization_133_batchnorm_mul_1;
        var cameraInputShaped = cameraInput.addOutputTensor(convolution_47D_738_convolution);
        cameraInputShaped.name = "operation_input_1.float32";
        cameraInputShaped.build();

        var conv1 = graph.newConv2dBuilder();
        conv1.input = convolution_47D_738_convolution;
        // A 3×3 kernel with one pixel of padding on each side and stride 1 keeps the size: 144 + 2
        // − 3 + 1 = 144. Every convolution here uses these settings.
        var conv1Shaped = conv1.appendOutput(convolution_47D_738).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv1Shaped.activation = 1;
        // The first argument of each pair is a running position and the second is a count. 3·3·4·4
        // = 144 weights start at 0, the 4 biases sit at 144, and conv2 therefore starts at 148.
        var conv1Weighted = conv1Shaped.setWeightSizes(0, 144).setBiasSizes(144, 4);
        conv1Weighted.name = "operation_conv2d_1_M_M.float32";
        conv1Weighted.build();

        var pool1 = graph.newPoolingBuilder();
        pool1.input = convolution_47D_738;
        var pool1Shaped = pool1.addOutputTensor(conv2d_43_Conv2D).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool1Shaped.name = "operation_max_pooling2d_1.float32";
        pool1Shaped.build();

        var conv2 = graph.newConv2dBuilder();
        conv2.input = conv2d_43_Conv2D;
        var conv2Shaped = conv2.appendOutput(down_stack1_1_convolution_3D_800).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv2Shaped.activation = 1;
        // Mapping 4 input channels to 8 gives 3·3·4·8 = 288 weights from 148. The bias lands at
        // 148 + 288 = 436, and conv3 starts at 436 + 8 = 444.
        var conv2Weighted = conv2Shaped.setWeightSizes(148, 288).setBiasSizes(436, 8);
        conv2Weighted.name = "operation_conv2d_2_M_M.float32";
        conv2Weighted.build();

        var conv3 = graph.newConv2dBuilder();
        conv3.input = down_stack1_1_convolution_3D_800;
        var conv3Shaped = conv3.appendOutput(down_stack1_2_convolution_3D_757).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv3Shaped.activation = 1;
        var conv3Weighted = conv3Shaped.setWeightSizes(444, 576).setBiasSizes(1020, 8);
        conv3Weighted.name = "operation_conv2d_3_M_M.float32";
        conv3Weighted.build();

        var pool2 = graph.newPoolingBuilder();
        pool2.input = down_stack1_2_convolution_3D_757;
        var pool2Shaped = pool2.addOutputTensor(conv2d_46_Conv2D).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool2Shaped.name = "operation_max_pooling2d_2.float32";
        pool2Shaped.build();

        var conv4 = graph.newConv2dBuilder();
        conv4.input = conv2d_46_Conv2D;
        var conv4Shaped = conv4.appendOutput(down_stack2_1_convolution_3D_809).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv4Shaped.activation = 1;
        // Mapping 8 channels to 16 gives 3·3·8·16 = 1152 weights at 1028. The 16 biases follow at
        // 2180.
        var conv4Weighted = conv4Shaped.setWeightSizes(1028, 1152).setBiasSizes(2180, 16);
        conv4Weighted.name = "operation_conv2d_4_M_M.float32";
        conv4Weighted.build();

        var conv5 = graph.newConv2dBuilder();
        conv5.input = down_stack2_1_convolution_3D_809;
        var conv5Shaped = conv5.appendOutput(down_stack2_2_convolution_3D_766).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv5Shaped.activation = 1;
        var conv5Weighted = conv5Shaped.setWeightSizes(2196, 2304).setBiasSizes(4500, 16);
        conv5Weighted.name = "operation_conv2d_5_M_M.float32";
        conv5Weighted.build();

        var pool3 = graph.newPoolingBuilder();
        pool3.input = down_stack2_2_convolution_3D_766;
        var pool3Shaped = pool3.addOutputTensor(conv2d_48_Conv2D).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool3Shaped.name = "operation_max_pooling2d_3.float32";
        pool3Shaped.build();

        var conv6 = graph.newConv2dBuilder();
        conv6.input = conv2d_48_Conv2D;
        var conv6Shaped = conv6.appendOutput(down_stack3_1_convolution_3D_818).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv6Shaped.activation = 1;
        // Mapping 16 channels to 24 gives 3·3·16·24 = 3456 weights. The bias starts at 4516 + 3456
        // = 7972.
        var conv6Weighted = conv6Shaped.setWeightSizes(4516, 3456).setBiasSizes(7972, 24);
        conv6Weighted.name = "operation_conv2d_6_M_M.float32";
        conv6Weighted.build();

        var conv7 = graph.newConv2dBuilder();
        conv7.input = down_stack3_1_convolution_3D_818;
        var conv7Shaped = conv7.appendOutput(down_stack3_2_convolution_3D_775).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv7Shaped.activation = 1;
        var conv7Weighted = conv7Shaped.setWeightSizes(7996, 5184).setBiasSizes(13180, 24);
        conv7Weighted.name = "operation_conv2d_7_M_M.float32";
        conv7Weighted.build();

        var conv8 = graph.newConv2dBuilder();
        conv8.input = down_stack3_2_convolution_3D_775;
        var conv8Shaped = conv8.appendOutput(down_stack4_1_convolution_3D_827).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv8Shaped.activation = 1;
        var conv8Weighted = conv8Shaped.setWeightSizes(13204, 5184).setBiasSizes(18388, 24);
        conv8Weighted.name = "operation_conv2d_8_M_M.float32";
        conv8Weighted.build();

        var pool4 = graph.newPoolingBuilder();
        pool4.input = down_stack4_1_convolution_3D_827;
        var pool4Shaped = pool4.addOutputTensor(conv2d_50_Conv2D).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool4Shaped.name = "operation_max_pooling2d_4.float32";
        pool4Shaped.build();

        var conv9 = graph.newConv2dBuilder();
        conv9.input = conv2d_50_Conv2D;
        var conv9Shaped = conv9.appendOutput(conv2d_51_Conv2D).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv9Shaped.activation = 1;
        // Mapping 24 channels to 36 gives 3·3·24·36 = 7776 weights. The 36 biases follow at 26188.
        var conv9Weighted = conv9Shaped.setWeightSizes(18412, 7776).setBiasSizes(26188, 36);
        conv9Weighted.name = "operation_conv2d_9_M_M.float32";
        conv9Weighted.build();

        var conv10 = graph.newConv2dBuilder();
        conv10.input = conv2d_51_Conv2D;
        var conv10Shaped = conv10.appendOutput(down_stack4_2_convolution_3D_784).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv10Shaped.activation = 1;
        var conv10Weighted = conv10Shaped.setWeightSizes(26224, 11664).setBiasSizes(37888, 36);
        conv10Weighted.name = "operation_conv2d_10_M_M.float32";
        conv10Weighted.build();

        var conv11 = graph.newConv2dBuilder();
        conv11.input = down_stack4_2_convolution_3D_784;
        // conv11 writes its 36 channels into _54x, which is the first part of the 44-channel
        // up_stack1_1 parent.
        var conv11Shaped = conv11.appendOutput(_54x).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv11Shaped.activation = 1;
        var conv11Weighted = conv11Shaped.setWeightSizes(37924, 11664).setBiasSizes(49588, 36);
        conv11Weighted.name = "operation_conv2d_11_M_M.float32";
        conv11Weighted.build();

        var conv13 = graph.newConv2dBuilder();
        conv13.input = conv2d_50_Conv2D;
        // conv13 is built before conv12, and its weights start right after conv11's bias at 49588
        // + 36 = 49624. It maps the 24 pooled channels to 4, giving 3·3·24·4 = 864 weights, and
        // writes channels 36–39 of the parent.
        var conv13Shaped = conv13.appendOutput(_55x).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv13Shaped.activation = 1;
        var conv13Weighted = conv13Shaped.setWeightSizes(49624, 864).setBiasSizes(50488, 4);
        conv13Weighted.name = "operation_conv2d_13_M_M.float32";
        conv13Weighted.build();

        var conv12 = graph.newConv2dBuilder();
        // conv12 reads conv11's result through the _54x view. It writes the last four parent
        // channels using 3·3·36·4 = 1296 weights.
        conv12.input = _54x;
        var conv12Shaped = conv12.appendOutput(up_stack1_2_convolution_3D_784).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv12Shaped.activation = 1;
        var conv12Weighted = conv12Shaped.setWeightSizes(50492, 1296).setBiasSizes(51788, 4);
        conv12Weighted.name = "operation_conv2d_12_M_M.float32";
        conv12Weighted.build();

        var upSampling1 = graph.newUnPoolingBuilder();
        // Up-sampling reads all 44 channels at once. This works only because conv11, conv13 and
        // conv12 have filled disjoint channel ranges of this parent.
        upSampling1.input = up_stack1_1_convolution_3D_836;
        var upSampling1Shaped = upSampling1.addOutputTensor(up_stack2_1_convolution_3D_845).setKernelSize(2, 2);
        upSampling1Shaped.name = "operation_up_sampling2d_1.float32";
        upSampling1Shaped.build();

        var conv14 = graph.newConv2dBuilder();
        conv14.input = up_stack2_1_convolution_3D_845;
        // The input has 44 channels, so the weights number 3·3·44·4 = 1584. The output goes to the
        // first half of _56x.
        var conv14Shaped = conv14.appendOutput(_56x_1).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv14Shaped.activation = 1;
        var conv14Weighted = conv14Shaped.setWeightSizes(51792, 1584).setBiasSizes(53376, 4);
        conv14Weighted.name = "operation_conv2d_14_M_M.float32";
        conv14Weighted.build();

        var conv15 = graph.newConv2dBuilder();
        conv15.input = conv2d_48_Conv2D;
        // conv15 turns the 16-channel pooled skip map into 4 channels, 3·3·16·4 = 576 weights,
        // written into the second half of _56x.
        var conv15Shaped = conv15.appendOutput(up_stack2_2_convolution_3D_793).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv15Shaped.activation = 1;
        var conv15Weighted = conv15Shaped.setWeightSizes(53380, 576).setBiasSizes(53956, 4);
        conv15Weighted.name = "operation_conv2d_15_M_M.float32";
        conv15Weighted.build();

        var upSampling2 = graph.newUnPoolingBuilder();
        upSampling2.input = _56x;
        // Up-sampling reads the whole 8-channel _56x, so it takes in both conv14's and conv15's
        // outputs and doubles 18×32 to 36×64.
        var upSampling2Shaped = upSampling2.addOutputTensor(up_stack3_1_convolution_3D_854).setKernelSize(2, 2);
        upSampling2Shaped.name = "operation_up_sampling2d_2.float32";
        upSampling2Shaped.build();

        var conv16 = graph.newConv2dBuilder();
        conv16.input = up_stack3_1_convolution_3D_854;
        // Mapping 8 channels to 4 gives 3·3·8·4 = 288 weights, written to channels 0–3 of _57x.
        var conv16Shaped = conv16.appendOutput(_57x_1).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv16Shaped.activation = 1;
        var conv16Weighted = conv16Shaped.setWeightSizes(53960, 288).setBiasSizes(54248, 4);
        conv16Weighted.name = "operation_conv2d_16_M_M.float32";
        conv16Weighted.build();

        var conv17 = graph.newConv2dBuilder();
        conv17.input = conv2d_46_Conv2D;
        // conv17 turns the 8-channel pooled skip map into channels 4–7 of _57x.
        var conv17Shaped = conv17.appendOutput(up_stack3_2_convolution_3D_802).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv17Shaped.activation = 1;
        var conv17Weighted = conv17Shaped.setWeightSizes(54252, 288).setBiasSizes(54540, 4);
        conv17Weighted.name = "operation_conv2d_17_M_M.float32";
        conv17Weighted.build();

        var upSampling3 = graph.newUnPoolingBuilder();
        upSampling3.input = _57x;
        // This stage doubles 36×64 to 72×128 across all 8 channels of _57x.
        var upSampling3Shaped = upSampling3.addOutputTensor(up_stack4_1_convolution_3D_863).setKernelSize(2, 2);
        upSampling3Shaped.name = "operation_up_sampling2d_3.float32";
        upSampling3Shaped.build();

        var conv18 = graph.newConv2dBuilder();
        conv18.input = up_stack4_1_convolution_3D_863;
        var conv18Shaped = conv18.appendOutput(up_stack4_2_convolution_3D_811).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv18Shaped.activation = 1;
        // Mapping 8 channels to 4 gives 288 weights. The bias sits at 54544 + 288 = 54832.
        var conv18Weighted = conv18Shaped.setWeightSizes(54544, 288).setBiasSizes(54832, 4);
        conv18Weighted.name = "operation_conv2d_18_M_M.float32";
        conv18Weighted.build();

        var upSampling4 = graph.newUnPoolingBuilder();
        upSampling4.input = up_stack4_2_convolution_3D_811;
        // The last up-sampling doubles 72×128 back to 144×256 with 4 channels.
        var upSampling4Shaped = upSampling4.addOutputTensor(up_stack5_1_convolution_3D_872).setKernelSize(2, 2);
        upSampling4Shaped.name = "operation_up_sampling2d_4.float32";
        upSampling4Shaped.build();

        // Last convolution has no activation set.
        var conv19 = graph.newConv2dBuilder();
        conv19.input = up_stack5_1_convolution_3D_872;
        // Mapping 4 channels to 4 gives 3·3·4·4 = 144 weights at 54836 and 4 biases at 54980,
        // which ends the weight sequence at 54984.
        var conv19Weighted = conv19.appendOutput(up_stack5_2_convolution_3D_820).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1).setWeightSizes(54836, 144).setBiasSizes(54980, 4);
        conv19Weighted.name = "operation_conv2d_19.float32";
        conv19Weighted.build();

        var output = graph.newSoftMaxBuilder();
        output.input = up_stack5_2_convolution_3D_820;
        // The softmax reads the 4-channel logits from conv19. It is also given the single-channel
        // frame tensor that the camera stage read from, together with the value 1.
        var outputShaped = output.setAxisInput(batch_normalization_133_batchnorm_mul_1, 1);
        outputShaped.name = "operation_activation_19.float32";
        outputShaped.build();
    }

    @Override
    public final int getWidth() {
        // The width matches the last dimension of the 1×1×144×256 input view.
        return 256;
    }

    @Override
    public final int getHeight() {
        // The height matches the third dimension of that input view, 144.
        return 144;
    }

    @Override
    public final int getDepth() {
        // The depth matches the single channel of the input view, which the camera stage widens to
        // 4.
        return 1;
    }

}
