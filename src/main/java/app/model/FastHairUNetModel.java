/*
 * Builds, in its constructor, a fixed encoder-decoder graph for a 72x128 single-plane input. Every
 * tensor is a slice of one constant buffer at a hand-computed element offset. Every convolution
 * reads its weights and biases from the loaded file at a hand-computed offset. The encoder
 * alternates 3x3 convolutions with three 2x2 poolings down to 9x16. The decoder upsamples three
 * times, twice joining the upsampled maps with a 4-channel convolution of an encoder tensor by
 * writing both into adjacent channel views of one tensor. A final convolution feeds a softmax, and
 * the getters report the input size the layout was computed for.
 */
package app.model;

public final class FastHairUNetModel extends ModelBase {
    public FastHairUNetModel() {
        // Loaded before any layer is built, because the weight and bias offsets passed to each
        // convolution below are positions in this file.
        graph.loadWeights("fxSBHAM0Md.bin");
        // A 508608-element constant that backs the tensors below; each one gets a start offset and
        // a length in it. The length is the product of the shape, e.g. 1*4*72*128 = 36864 for
        // tensor0, and starts run end to end (tensor1 starts at 0+36864 = 36864), so resizing one
        // tensor means shifting every later offset.
        Tensor outputNode = graph.newTensorBuilder().setConstant(508608).build();
        Tensor tensor0 = graph.newTensorBuilder().setShape(1, 4, 72, 128).setSource(outputNode, 0, 36864).build();
        Tensor tensor1 = graph.newTensorBuilder().setShape(1, 1, 72, 128).setSource(outputNode, 36864, 9216).build();
        Tensor tensor4 = graph.newTensorBuilder().setShape(1, 8, 72, 128).setSource(outputNode, 46080, 73728).build();
        // Pooled tensors halve height and width, 72x128 to 36x64, giving 8*36*64 = 18432 elements.
        Tensor tensor5 = graph.newTensorBuilder().setShape(1, 8, 36, 64).setSource(outputNode, 119808, 18432).build();
        Tensor tensor6 = graph.newTensorBuilder().setShape(1, 16, 36, 64).setSource(outputNode, 138240, 36864).build();
        Tensor tensor7 = graph.newTensorBuilder().setShape(1, 16, 36, 64).setSource(outputNode, 175104, 36864).build();
        Tensor tensor8 = graph.newTensorBuilder().setShape(1, 16, 18, 32).setSource(outputNode, 211968, 9216).build();
        Tensor tensor9 = graph.newTensorBuilder().setShape(1, 24, 18, 32).setSource(outputNode, 221184, 13824).build();
        Tensor tensor10 = graph.newTensorBuilder().setShape(1, 24, 18, 32).setSource(outputNode, 235008, 13824).build();
        Tensor tensor11 = graph.newTensorBuilder().setShape(1, 24, 18, 32).setSource(outputNode, 248832, 13824).build();
        Tensor tensor12 = graph.newTensorBuilder().setShape(1, 24, 9, 16).setSource(outputNode, 262656, 3456).build();
        Tensor tensor13 = graph.newTensorBuilder().setShape(1, 36, 9, 16).setSource(outputNode, 266112, 5184).build();
        Tensor tensor14 = graph.newTensorBuilder().setShape(1, 36, 9, 16).setSource(outputNode, 271296, 5184).build();
        Tensor tensor15 = graph.newTensorBuilder().setShape(1, 36, 9, 16).setSource(outputNode, 276480, 5184).build();
        Tensor tensor16 = graph.newTensorBuilder().setShape(1, 36, 9, 16).setSource(outputNode, 281664, 5184).build();
        Tensor tensor17 = graph.newTensorBuilder().setShape(1, 36, 9, 16).setSource(outputNode, 286848, 5184).build();
        // 44 channels = 36 + 4 + 4, the three channel views declared next, which share this
        // tensor's buffer range.
        Tensor tensor18 = graph.newTensorBuilder().setShape(1, 44, 9, 16).setSource(outputNode, 292032, 6336).build();
        // Tensors 19-21 are channel views into tensor18, tensors 24-25 into tensor23, tensors 28-29 into tensor27
        Tensor tensor19 = graph.newTensorBuilder().setShape(1, 36, 9, 16).setSource(outputNode, 292032, 5184).setWeightSource(tensor18, 0).build();
        // Starts at 292032 + 36*9*16 = 297216, right after tensor19's 5184 elements, so the
        // element offset and the channel offset 36 name the same place and must be changed
        // together.
        Tensor tensor20 = graph.newTensorBuilder().setShape(1, 4, 9, 16).setSource(outputNode, 297216, 576).setWeightSource(tensor18, 36).build();
        Tensor tensor21 = graph.newTensorBuilder().setShape(1, 4, 9, 16).setSource(outputNode, 297792, 576).setWeightSource(tensor18, 40).build();
        // A separate 4-channel tensor at the 9x16 level; its contents are later upsampled into
        // tensor24.
        Tensor tensor22 = graph.newTensorBuilder().setShape(1, 4, 9, 16).setSource(outputNode, 298368, 576).build();
        // 8 channels at 18x32: channels 0-3 come from upsampling tensor22 and channels 4-7 from
        // the conv on tensor8.
        Tensor tensor23 = graph.newTensorBuilder().setShape(1, 8, 18, 32).setSource(outputNode, 298944, 4608).build();
        Tensor tensor24 = graph.newTensorBuilder().setShape(1, 4, 18, 32).setSource(outputNode, 298944, 2304).setWeightSource(tensor23, 0).build();
        Tensor tensor25 = graph.newTensorBuilder().setShape(1, 4, 18, 32).setSource(outputNode, 301248, 2304).setWeightSource(tensor23, 4).build();
        Tensor tensor26 = graph.newTensorBuilder().setShape(1, 4, 18, 32).setSource(outputNode, 303552, 2304).build();
        Tensor tensor27 = graph.newTensorBuilder().setShape(1, 8, 36, 64).setSource(outputNode, 305856, 18432).build();
        Tensor tensor28 = graph.newTensorBuilder().setShape(1, 4, 36, 64).setSource(outputNode, 305856, 9216).setWeightSource(tensor27, 0).build();
        Tensor tensor29 = graph.newTensorBuilder().setShape(1, 4, 36, 64).setSource(outputNode, 315072, 9216).setWeightSource(tensor27, 4).build();
        // The upsampled tensor27, 8 channels doubled from 36x64 to 72x128; this level has no
        // joined skip branch.
        Tensor tensor30 = graph.newTensorBuilder().setShape(1, 8, 72, 128).setSource(outputNode, 324288, 73728).build();
        Tensor tensor31 = graph.newTensorBuilder().setShape(1, 4, 72, 128).setSource(outputNode, 398016, 36864).build();
        Tensor tensor32 = graph.newTensorBuilder().setShape(1, 4, 72, 128).setSource(outputNode, 434880, 36864).build();

        // The input node reads tensor1, whose 1x72x128 shape matches getDepth, getHeight and
        // getWidth, and writes the 4-channel tensor0 that the first conv reads.
        CameraInputBuilder inputNode = graph.newCameraInputBuilder();
        inputNode.input = tensor1;
        inputNode = inputNode.addOutputTensor(tensor0);
        inputNode.name = "operation_input_2.float32";
        inputNode.build();

        Conv2dBuilder conv = graph.newConv2dBuilder();
        conv.input = tensor0;
        // A 3x3 kernel with padding 1 on each side and stride 1 keeps the size: (72+2-3)/1+1 = 72
        // rows, likewise 128 columns.
        conv = conv.appendOutput(tensor4).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        // Weight count is in*out*3*3 = 4*8*9 = 288 starting at 0, followed by 8 biases at 288, so
        // the next conv starts at 296. Every conv packs weights then biases this way, and the
        // offsets run continuously in build order up to 89352.
        conv = conv.setWeightSizes(0, 288).setBiasSizes(288, 8);
        conv.name = "operation_conv2d_19_M_M.float32";
        conv.build();

        PoolingBuilder pool = graph.newPoolingBuilder();
        pool.input = tensor4;
        // A 2x2 window with stride 2 and no padding halves each side, 72x128 to 36x64.
        pool = pool.addOutputTensor(tensor5).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.name = "operation_max_pooling2d_2.float32";
        pool.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor5;
        conv = conv.appendOutput(tensor6).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(296, 1152).setBiasSizes(1448, 16);
        conv.name = "operation_conv2d_21_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor6;
        conv = conv.appendOutput(tensor7).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(1464, 2304).setBiasSizes(3768, 16);
        conv.name = "operation_conv2d_22_M_M.float32";
        conv.build();

        pool = graph.newPoolingBuilder();
        pool.input = tensor7;
        pool = pool.addOutputTensor(tensor8).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.name = "operation_max_pooling2d_3.float32";
        pool.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor8;
        conv = conv.appendOutput(tensor9).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        // 16 input and 24 output channels give 16*24*9 = 3456 weights at 3784, so biases start at
        // 3784+3456 = 7240.
        conv = conv.setWeightSizes(3784, 3456).setBiasSizes(7240, 24);
        conv.name = "operation_conv2d_24_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor9;
        conv = conv.appendOutput(tensor10).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(7264, 5184).setBiasSizes(12448, 24);
        conv.name = "operation_conv2d_25_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor10;
        conv = conv.appendOutput(tensor11).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(12472, 5184).setBiasSizes(17656, 24);
        conv.name = "operation_conv2d_26_M_M.float32";
        conv.build();

        pool = graph.newPoolingBuilder();
        pool.input = tensor11;
        pool = pool.addOutputTensor(tensor12).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.name = "operation_max_pooling2d_4.float32";
        pool.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor12;
        conv = conv.appendOutput(tensor13).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(17680, 7776).setBiasSizes(25456, 36);
        conv.name = "operation_conv2d_28_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor13;
        conv = conv.appendOutput(tensor14).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(25492, 11664).setBiasSizes(37156, 36);
        conv.name = "operation_conv2d_29_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor14;
        conv = conv.appendOutput(tensor15).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(37192, 11664).setBiasSizes(48856, 36);
        conv.name = "operation_conv2d_30_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor15;
        conv = conv.appendOutput(tensor16).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(48892, 11664).setBiasSizes(60556, 36);
        conv.name = "operation_conv2d_32_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor16;
        conv = conv.appendOutput(tensor17).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(60592, 11664).setBiasSizes(72256, 36);
        conv.name = "operation_conv2d_33_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor17;
        // Writes into tensor19, the first 36 channels of tensor18, so its result is already part
        // of tensor18 because both occupy the same buffer range.
        conv = conv.appendOutput(tensor19).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(72292, 11664).setBiasSizes(83956, 36);
        conv.name = "operation_conv2d_34_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        // Side branch from the third pooling output (24 channels, 9x16) into channels 36-39 of
        // tensor18: 24*4*9 = 864 weights.
        conv.input = tensor12;
        conv = conv.appendOutput(tensor20).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(83992, 864).setBiasSizes(84856, 4);
        conv.name = "operation_conv2d_27_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        // Side branch from tensor15 (36 channels) into channels 40-43 of tensor18: 36*4*9 = 1296
        // weights.
        conv.input = tensor15;
        conv = conv.appendOutput(tensor21).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(84860, 1296).setBiasSizes(86156, 4);
        conv.name = "operation_conv2d_31_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        // Reads all 44 channels of tensor18 and is built after the three convs that fill them;
        // 44*4*9 = 1584 weights.
        conv.input = tensor18;
        conv = conv.appendOutput(tensor22).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(86160, 1584).setBiasSizes(87744, 4);
        conv.name = "operation_conv2d_35_M_M.float32";
        conv.build();

        UnPoolingBuilder upSampling = graph.newUnPoolingBuilder();
        upSampling.input = tensor22;
        // A 2x2 upsampling doubles 9x16 to 18x32 and writes channels 0-3 of tensor23.
        upSampling = upSampling.addOutputTensor(tensor24).setKernelSize(2, 2);
        upSampling.name = "operation_up_sampling2d_3.float32";
        upSampling.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor8;
        // Skip branch from tensor8, the second pooling output (16 channels, 18x32), into channels
        // 4-7 of tensor23: 16*4*9 = 576 weights.
        conv = conv.appendOutput(tensor25).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(87748, 576).setBiasSizes(88324, 4);
        conv.name = "operation_conv2d_23_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor23;
        // Reads the joined 8-channel tensor23, so it is built after both of its writers; 8*4*9 =
        // 288 weights.
        conv = conv.appendOutput(tensor26).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(88328, 288).setBiasSizes(88616, 4);
        conv.name = "operation_conv2d_36_M_M.float32";
        conv.build();

        upSampling = graph.newUnPoolingBuilder();
        upSampling.input = tensor26;
        // Doubles 18x32 to 36x64 into channels 0-3 of tensor27.
        upSampling = upSampling.addOutputTensor(tensor28).setKernelSize(2, 2);
        upSampling.name = "operation_up_sampling2d_4.float32";
        upSampling.build();

        conv = graph.newConv2dBuilder();
        // Skip branch from tensor5, the first pooling output (8 channels, 36x64), into channels
        // 4-7 of tensor27.
        conv.input = tensor5;
        conv = conv.appendOutput(tensor29).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(88620, 288).setBiasSizes(88908, 4);
        conv.name = "operation_conv2d_20_M_M.float32";
        conv.build();

        upSampling = graph.newUnPoolingBuilder();
        // Upsamples all 8 channels of tensor27 to full 72x128 resolution.
        upSampling.input = tensor27;
        upSampling = upSampling.addOutputTensor(tensor30).setKernelSize(2, 2);
        upSampling.name = "operation_up_sampling2d_5.float32";
        upSampling.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor30;
        conv = conv.appendOutput(tensor31).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(88912, 288).setBiasSizes(89200, 4);
        conv.name = "operation_conv2d_37_M_M.float32";
        conv.build();

        conv = graph.newConv2dBuilder();
        conv.input = tensor31;
        // Last conv, 4 to 4 channels (4*4*9 = 144 weights, biases at 89348). Unlike every other
        // conv it leaves activation unset, so its output goes to the softmax without the
        // activation the others apply.
        conv = conv.appendOutput(tensor32).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1).setWeightSizes(89204, 144).setBiasSizes(89348, 4);
        conv.name = "operation_conv2d_38.float32";
        conv.build();

        SoftMaxBuilder softMax = graph.newSoftMaxBuilder();
        softMax.input = tensor32;
        // The softmax reads tensor32 and is given tensor1, the same tensor set as the camera input
        // node's input, together with 1.
        softMax = softMax.setAxisInput(tensor1, 1);
        softMax.name = "operation_activation_38.float32";
        softMax.build();
    }

    @Override
    public final int getWidth() {
        // Matches the last dimension of tensor1 and of every full-resolution tensor; a different
        // width would require recomputing every shape and offset above.
        return 128;
    }

    @Override
    public final int getHeight() {
        // 72 rows; three 2x2 poolings need a multiple of 8: 72 to 36 to 18 to 9.
        return 72;
    }

    @Override
    public final int getDepth() {
        // Matches the single channel of tensor1.
        return 1;
    }
}
