/*
 * Builds a fixed encoder-decoder graph with skip connections on 256x256 frames. A camera input
 * stage expands a one-channel map to four channels, six padded convolutions each followed by 2x2
 * pooling reduce it to 4x4, an unpadded middle convolution reaches 2x2, and seven 2x upsamplings
 * climb back to 256x256, the last six landing beside a saved encoder output. A four-channel
 * convolution and a softmax close the graph. All tensors are views into one constant buffer, all
 * weights come from one loaded block, and layers are built in dependency order.
 */
package app.model;

public final class SelfieUNetModel extends ModelBase {

    public SelfieUNetModel() {
        // Weight and bias offsets below index into this one block, packed back to back: each
        // layer's 3x3 weights (9 * in * out values) are followed by its bias (out values). For
        // example, the first convolution takes 9*4*8 = 288 weights at 0 and 8 biases at 288, so
        // the next layer starts at 296.
        graph.loadWeights("URfywYdpDX.bin");

        // Every tensor is a view into one shared buffer; the "across" tensors hold the concatenated
        // upsampled and skip-connection channels that feed the decoder convolutions.
        Tensor preproc = graph.newTensorBuilder().setConstant(3327488).build();
        // Offset 0 holds the four-channel output of the camera input stage, which the first
        // convolution reads.
        Tensor _relu_activation_in_YCbCr_layer = graph.newTensorBuilder().setShape(1, 4, 256, 256).setSource(preproc, 0, 262144).build();
        // Single-channel 256x256 region at 262144, right after the four-channel map; the camera
        // input stage and the closing softmax both use it.
        Tensor _reshape = graph.newTensorBuilder().setShape(1, 1, 256, 256).setSource(preproc, 262144, 65536).build();
        // Each pooled encoder output lies directly after the concatenation view it was pooled
        // from, e.g. across_5 ends at 327680 + 1048576 = 1376256, where this view starts.
        Tensor _down_relu_0_M = graph.newTensorBuilder().setShape(1, 8, 128, 128).setSource(preproc, 1376256, 131072).build();
        Tensor _down_relu_1_M = graph.newTensorBuilder().setShape(1, 16, 64, 64).setSource(preproc, 2031616, 65536).build();
        Tensor _down_relu_2_M = graph.newTensorBuilder().setShape(1, 32, 32, 32).setSource(preproc, 2359296, 32768).build();
        Tensor _down_relu_3_M = graph.newTensorBuilder().setShape(1, 48, 16, 16).setSource(preproc, 2490368, 12288).build();
        Tensor _down_relu_4_M = graph.newTensorBuilder().setShape(1, 64, 8, 8).setSource(preproc, 2535424, 4096).build();
        Tensor _down_relu_5_M = graph.newTensorBuilder().setShape(1, 96, 4, 4).setSource(preproc, 2551808, 1536).build();
        // 2x2 result of the unpadded middle convolution: a 3x3 kernel over the 4x4 map gives 4 - 3
        // + 1 = 2 per side.
        Tensor _mid_conv__M_M = graph.newTensorBuilder().setShape(1, 128, 2, 2).setSource(preproc, 2553344, 512).build();
        // From here on, decoder intermediates sit in a separate run near the end of the buffer,
        // each starting where the previous one ends, e.g. 2553856 = 2553344 + 512.
        Tensor _mid_upsampling_ = graph.newTensorBuilder().setShape(1, 128, 4, 4).setSource(preproc, 2553856, 2048).build();
        Tensor _up_conv_5_M_M = graph.newTensorBuilder().setShape(1, 96, 4, 4).setSource(preproc, 2555904, 1536).build();
        // 192-channel concatenation at 8x8: its first 96 channels are filled by upsampling and its
        // last 96 by the encoder convolution, so the decoder convolution reads both with no copy
        // step.
        Tensor across = graph.newTensorBuilder().setShape(1, 192, 8, 8).setSource(preproc, 2539520, 12288).build();
        // The second setWeightSource argument equals the channel position inside across, and the
        // element offsets agree with it: 96 channels * 8 * 8 = 6144 = 2545664 - 2539520.
        Tensor _upsampling_5 = graph.newTensorBuilder().setShape(1, 96, 8, 8).setSource(preproc, 2539520, 6144).setWeightSource(across, 0).build();
        Tensor _donw_conv_5_M = graph.newTensorBuilder().setShape(1, 96, 8, 8).setSource(preproc, 2545664, 6144).setWeightSource(across, 96).build();
        Tensor _up_conv_4_M_M = graph.newTensorBuilder().setShape(1, 64, 8, 8).setSource(preproc, 2557440, 4096).build();

        // Same split at 16x16: 64 upsampled channels, then 64 encoder channels, 16384 elements
        // each.
        Tensor across_1 = graph.newTensorBuilder().setShape(1, 128, 16, 16).setSource(preproc, 2502656, 32768).build();
        Tensor _upsampling_4 = graph.newTensorBuilder().setShape(1, 64, 16, 16).setSource(preproc, 2502656, 16384).setWeightSource(across_1, 0).build();
        Tensor _donw_conv_4_M = graph.newTensorBuilder().setShape(1, 64, 16, 16).setSource(preproc, 2519040, 16384).setWeightSource(across_1, 64).build();
        Tensor _up_conv_3_M_M = graph.newTensorBuilder().setShape(1, 48, 16, 16).setSource(preproc, 2561536, 12288).build();

        // At 32x32, 48 + 48 channels of 1024 elements, 49152 per half.
        Tensor across_2 = graph.newTensorBuilder().setShape(1, 96, 32, 32).setSource(preproc, 2392064, 98304).build();
        Tensor _upsampling_3 = graph.newTensorBuilder().setShape(1, 48, 32, 32).setSource(preproc, 2392064, 49152).setWeightSource(across_2, 0).build();
        Tensor _donw_conv_3_M = graph.newTensorBuilder().setShape(1, 48, 32, 32).setSource(preproc, 2441216, 49152).setWeightSource(across_2, 48).build();
        Tensor _up_conv_2_M_M = graph.newTensorBuilder().setShape(1, 32, 32, 32).setSource(preproc, 2573824, 32768).build();

        // At 64x64, 32 + 32 channels of 4096 elements, 131072 per half.
        Tensor across_3 = graph.newTensorBuilder().setShape(1, 64, 64, 64).setSource(preproc, 2097152, 262144).build();
        Tensor _upsampling_2 = graph.newTensorBuilder().setShape(1, 32, 64, 64).setSource(preproc, 2097152, 131072).setWeightSource(across_3, 0).build();
        Tensor _donw_conv_2_M = graph.newTensorBuilder().setShape(1, 32, 64, 64).setSource(preproc, 2228224, 131072).setWeightSource(across_3, 32).build();
        Tensor _up_conv_1_M_M = graph.newTensorBuilder().setShape(1, 16, 64, 64).setSource(preproc, 2606592, 65536).build();

        // At 128x128, 16 + 16 channels of 16384 elements, 262144 per half.
        Tensor across_4 = graph.newTensorBuilder().setShape(1, 32, 128, 128).setSource(preproc, 1507328, 524288).build();
        Tensor _upsampling_1 = graph.newTensorBuilder().setShape(1, 16, 128, 128).setSource(preproc, 1507328, 262144).setWeightSource(across_4, 0).build();
        Tensor _donw_conv_1_M = graph.newTensorBuilder().setShape(1, 16, 128, 128).setSource(preproc, 1769472, 262144).setWeightSource(across_4, 16).build();
        Tensor _up_conv_0_M_M = graph.newTensorBuilder().setShape(1, 8, 128, 128).setSource(preproc, 2672128, 131072).build();

        // Full-resolution concatenation of 8 upsampled and 8 encoder channels of 256*256 values;
        // at 1048576 elements it is the largest view.
        Tensor across_5 = graph.newTensorBuilder().setShape(1, 16, 256, 256).setSource(preproc, 327680, 1048576).build();
        Tensor _upsampling_0 = graph.newTensorBuilder().setShape(1, 8, 256, 256).setSource(preproc, 327680, 524288).setWeightSource(across_5, 0).build();
        Tensor _donw_conv_0_M = graph.newTensorBuilder().setShape(1, 8, 256, 256).setSource(preproc, 851968, 524288).setWeightSource(across_5, 8).build();

        // Final four-channel map, placed after all decoder intermediates at 2803200.
        Tensor _out_convolution = graph.newTensorBuilder().setShape(1, 4, 256, 256).setSource(preproc, 2803200, 262144).build();

        // Expands the one-channel _reshape region into the four-channel map at offset 0.
        CameraInputBuilder cameraInput = graph.newCameraInputBuilder();
        cameraInput.input = _reshape;
        cameraInput = cameraInput.addOutputTensor(_relu_activation_in_YCbCr_layer);
        cameraInput.name = "operation_YCbCrA_IRI_UNET_relu_activation_in_YCbCr_layer.float32";
        cameraInput.build();

        // Encoder stage: the padded 3x3 convolution keeps the map at 256x256 and writes straight
        // into the skip half of across_5; the 2x2 stride-2 pooling then halves it to 128x128 for
        // the next stage.
        Conv2dBuilder conv = graph.newConv2dBuilder();
        conv.input = _relu_activation_in_YCbCr_layer;
        conv = conv.appendOutput(_donw_conv_0_M).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1).setWeightSizes(0, 288).setBiasSizes(288, 8);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_donw_conv_0_M.float32";
        conv.build();
        PoolingBuilder pool = graph.newPoolingBuilder();
        pool.input = _donw_conv_0_M;
        pool = pool.addOutputTensor(_down_relu_0_M).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.groups = 1;
        pool.name = "operation_YCbCrA_IRI_UNET_relu_activation_down_relu_0_M.float32";
        pool.build();

        conv = graph.newConv2dBuilder();
        conv.input = _down_relu_0_M;
        // Weights 9*8*16 = 1152 start at 296, with biases at 296 + 1152 = 1448.
        conv = conv.appendOutput(_donw_conv_1_M).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1).setWeightSizes(296, 1152).setBiasSizes(1448, 16);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_donw_conv_1_M.float32";
        conv.build();
        pool = graph.newPoolingBuilder();
        pool.input = _donw_conv_1_M;
        pool = pool.addOutputTensor(_down_relu_1_M).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.groups = 1;
        pool.name = "operation_YCbCrA_IRI_UNET_relu_activation_down_relu_1_M.float32";
        pool.build();

        conv = graph.newConv2dBuilder();
        conv.input = _down_relu_1_M;
        // Weights 9*16*32 = 4608 start at 1464, with biases at 1464 + 4608 = 6072.
        conv = conv.appendOutput(_donw_conv_2_M).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1).setWeightSizes(1464, 4608).setBiasSizes(6072, 32);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_donw_conv_2_M.float32";
        conv.build();
        pool = graph.newPoolingBuilder();
        pool.input = _donw_conv_2_M;
        pool = pool.addOutputTensor(_down_relu_2_M).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.groups = 1;
        pool.name = "operation_YCbCrA_IRI_UNET_relu_activation_down_relu_2_M.float32";
        pool.build();

        conv = graph.newConv2dBuilder();
        conv.input = _down_relu_2_M;
        // Weights 9*32*48 = 13824 start at 6104, with biases at 19928.
        conv = conv.appendOutput(_donw_conv_3_M).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1).setWeightSizes(6104, 13824).setBiasSizes(19928, 48);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_donw_conv_3_M.float32";
        conv.build();
        pool = graph.newPoolingBuilder();
        pool.input = _donw_conv_3_M;
        pool = pool.addOutputTensor(_down_relu_3_M).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.groups = 1;
        pool.name = "operation_YCbCrA_IRI_UNET_relu_activation_down_relu_3_M.float32";
        pool.build();

        conv = graph.newConv2dBuilder();
        conv.input = _down_relu_3_M;
        // Weights 9*48*64 = 27648 start at 19976, with biases at 47624.
        conv = conv.appendOutput(_donw_conv_4_M).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1).setWeightSizes(19976, 27648).setBiasSizes(47624, 64);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_donw_conv_4_M.float32";
        conv.build();
        pool = graph.newPoolingBuilder();
        pool.input = _donw_conv_4_M;
        pool = pool.addOutputTensor(_down_relu_4_M).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.groups = 1;
        pool.name = "operation_YCbCrA_IRI_UNET_relu_activation_down_relu_4_M.float32";
        pool.build();

        conv = graph.newConv2dBuilder();
        conv.input = _down_relu_4_M;
        // Weights 9*64*96 = 55296 start at 47688; this output is the skip half of across at 8x8.
        conv = conv.appendOutput(_donw_conv_5_M).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1).setWeightSizes(47688, 55296).setBiasSizes(102984, 96);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_donw_conv_5_M.float32";
        conv.build();
        pool = graph.newPoolingBuilder();
        pool.input = _donw_conv_5_M;
        pool = pool.addOutputTensor(_down_relu_5_M).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.groups = 1;
        pool.name = "operation_YCbCrA_IRI_UNET_relu_activation_down_relu_5_M.float32";
        pool.build();

        // Bottleneck: padding 0 shrinks the 4x4 map to 2x2, unlike the encoder convolutions, which
        // all pad by 1.
        conv = graph.newConv2dBuilder();
        conv.input = _down_relu_5_M;
        conv = conv.appendOutput(_mid_conv__M_M).setKernelSize(3, 3).setPaddingValues(0, 0, 0, 0).setStrideSize(1, 1);
        // Activation code 1 matches the value OperationParser assigns to RELU; in this constructor
        // it is set only on the middle and decoder convolutions, and the encoder and output
        // convolutions leave the field untouched.
        conv.activation = 1;
        conv = conv.setWeightSizes(103080, 110592).setBiasSizes(213672, 128);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_mid_conv__M_M.float32";
        conv.build();
        // The 2x2 upsampling doubles each side, taking the 2x2 map back to 4x4.
        UnPoolingBuilder upsampling = graph.newUnPoolingBuilder();
        upsampling.input = _mid_conv__M_M;
        upsampling = upsampling.addOutputTensor(_mid_upsampling_).setKernelSize(2, 2);
        upsampling.name = "operation_YCbCrA_IRI_UNET_relu_activation_mid_upsampling_.float32";
        upsampling.build();

        conv = graph.newConv2dBuilder();
        conv.input = _mid_upsampling_;
        // Weights 9*128*96 = 110592 start at 213800, right after the middle layer's 128 biases at
        // 213672.
        conv = conv.appendOutput(_up_conv_5_M_M).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(213800, 110592).setBiasSizes(324392, 96);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_up_conv_5_M_M.float32";
        conv.build();
        upsampling = graph.newUnPoolingBuilder();
        upsampling.input = _up_conv_5_M_M;
        // Writes the first 96 channels of across, next to the half that the sixth encoder
        // convolution has already filled.
        upsampling = upsampling.addOutputTensor(_upsampling_5).setKernelSize(2, 2);
        upsampling.name = "operation_YCbCrA_IRI_UNET_relu_activation_upsampling_5.float32";
        upsampling.build();

        conv = graph.newConv2dBuilder();
        // Reads all 192 channels of across, which is why it needs 9*192*64 = 110592 weights at
        // 324488.
        conv.input = across;
        conv = conv.appendOutput(_up_conv_4_M_M).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(324488, 110592).setBiasSizes(435080, 64);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_up_conv_4_M_M.float32";
        conv.build();
        upsampling = graph.newUnPoolingBuilder();
        upsampling.input = _up_conv_4_M_M;
        upsampling = upsampling.addOutputTensor(_upsampling_4).setKernelSize(2, 2);
        upsampling.name = "operation_YCbCrA_IRI_UNET_relu_activation_upsampling_4.float32";
        upsampling.build();

        conv = graph.newConv2dBuilder();
        // Reads the 128 channels of across_1, giving 9*128*48 = 55296 weights at 435144.
        conv.input = across_1;
        conv = conv.appendOutput(_up_conv_3_M_M).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(435144, 55296).setBiasSizes(490440, 48);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_up_conv_3_M_M.float32";
        conv.build();
        upsampling = graph.newUnPoolingBuilder();
        upsampling.input = _up_conv_3_M_M;
        upsampling = upsampling.addOutputTensor(_upsampling_3).setKernelSize(2, 2);
        upsampling.name = "operation_YCbCrA_IRI_UNET_relu_activation_upsampling_3.float32";
        upsampling.build();

        conv = graph.newConv2dBuilder();
        // Reads 96 input channels, giving 9*96*32 = 27648 weights at 490488.
        conv.input = across_2;
        conv = conv.appendOutput(_up_conv_2_M_M).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(490488, 27648).setBiasSizes(518136, 32);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_up_conv_2_M_M.float32";
        conv.build();
        upsampling = graph.newUnPoolingBuilder();
        upsampling.input = _up_conv_2_M_M;
        upsampling = upsampling.addOutputTensor(_upsampling_2).setKernelSize(2, 2);
        upsampling.name = "operation_YCbCrA_IRI_UNET_relu_activation_upsampling_2.float32";
        upsampling.build();

        conv = graph.newConv2dBuilder();
        // Reads 64 input channels, giving 9*64*16 = 9216 weights at 518168.
        conv.input = across_3;
        conv = conv.appendOutput(_up_conv_1_M_M).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(518168, 9216).setBiasSizes(527384, 16);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_up_conv_1_M_M.float32";
        conv.build();
        upsampling = graph.newUnPoolingBuilder();
        upsampling.input = _up_conv_1_M_M;
        upsampling = upsampling.addOutputTensor(_upsampling_1).setKernelSize(2, 2);
        upsampling.name = "operation_YCbCrA_IRI_UNET_relu_activation_upsampling_1.float32";
        upsampling.build();

        conv = graph.newConv2dBuilder();
        // Reads 32 input channels, giving 9*32*8 = 2304 weights at 527400.
        conv.input = across_4;
        conv = conv.appendOutput(_up_conv_0_M_M).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
        conv.activation = 1;
        conv = conv.setWeightSizes(527400, 2304).setBiasSizes(529704, 8);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_up_conv_0_M_M.float32";
        conv.build();
        upsampling = graph.newUnPoolingBuilder();
        upsampling.input = _up_conv_0_M_M;
        upsampling = upsampling.addOutputTensor(_upsampling_0).setKernelSize(2, 2);
        upsampling.name = "operation_YCbCrA_IRI_UNET_relu_activation_upsampling_0.float32";
        upsampling.build();

        conv = graph.newConv2dBuilder();
        // Output convolution over the 16-channel across_5: 9*16*4 = 576 weights at 529712 and 4
        // biases at 530288 are the last entries this graph takes from the weight block.
        conv.input = across_5;
        conv = conv.appendOutput(_out_convolution).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1).setWeightSizes(529712, 576).setBiasSizes(530288, 4);
        conv.name = "operation_YCbCrA_IRI_UNET_relu_activation_out_convolution.float32";
        conv.build();

        // The softmax reads the four-channel result and is given _reshape with 1 through
        // setAxisInput, the same region the camera input stage reads at the start.
        SoftMaxBuilder softMax = graph.newSoftMaxBuilder();
        softMax.input = _out_convolution;
        softMax = softMax.setAxisInput(_reshape, 1);
        softMax.name = "operation_YCbCrA_IRI_UNET_relu_activation_reshape_M.float32";
        softMax.build();
    }

    /**
     * The 256x256 size and depth 1 match the single-channel _reshape region used at both ends of
     * the graph.
     */
    @Override
    public int getHeight() { return 256; }

    @Override
    public int getWidth() { return 256; }

    @Override
    public int getDepth() { return 1; }
}
