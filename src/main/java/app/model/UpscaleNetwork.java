/*
 * Builds, in the constructor, a fixed graph of convolutions, poolings, unpoolings and a final
 * softmax over a 144x256 frame, where every tensor is a slice of one constant buffer. A camera
 * input turns the one-channel INPUT_INPUT_1 into the four-channel INPUT_INPUT_0. 3x3 convolutions
 * then widen the channels from 4 to 8, 16, 32, 64 and 96, while four 2x2 poolings shrink the frame
 * to 9x16. Four 2x2 unpoolings and more convolutions bring it back to 144x256 with four channels,
 * which the softmax reads. At three scales, a downsampling-path output and an upsampling-path
 * output are written into the two halves of one wider tensor, so the next convolution reads both
 * as a single input.
 */
package app.model;

/**
 * The three size getters below match the frame of the camera input tensor: 256 wide, 144 high, one
 * channel.
 */
public final class UpscaleNetwork extends ModelBase
{
    @Override
    public final int getWidth ()
    {
        // 256 is the last dimension of every full-resolution shape below, for example (1, 4, 144,
        // 256); the poolings halve it to 128, 64, 32 and 16.
        return 256;
    }

    @Override
    public final int getHeight ()
    {
        // 144 is the height of the full-resolution shapes; the poolings halve it to 72, 36, 18 and
        // 9.
        return 144;
    }

    @Override
    public final int getDepth ()
    {
        // One matches the single channel of INPUT_INPUT_1, the tensor handed to the camera input.
        return 1;
    }

    /**
     * All tensors are declared before any operation, so each block below can name any tensor as
     * input or output, whichever block writes it.
     */
    public UpscaleNetwork ()
    {
        // The named weights file is loaded into the graph before any tensor or operation is
        // created.
        graph.loadWeights("pImtjvNbNi.bin");
        // Every tensor below is a slice of this 3944448-long constant. Each setSource call gives
        // an offset and a length into it, and each length equals the product of the tensor's
        // shape, so a slice that grows must still end within 3944448.
        Tensor WEIGHTS_BUFFER = graph.newTensorBuilder().setConstant(3944448).build();
        // 1*4*144*256 = 147456, so this slice covers [0, 147456) and the next one starts at
        // 147456.
        Tensor INPUT_INPUT_0 = graph.newTensorBuilder().setShape(1, 4, 144, 256).setSource(WEIGHTS_BUFFER, 0, 147456).build();
        // One channel: 144*256 = 36864, ending at 184320, where CONV_0_0_M_M begins.
        Tensor INPUT_INPUT_1 = graph.newTensorBuilder().setShape(1, 1, 144, 256).setSource(WEIGHTS_BUFFER, 147456, 36864).build();
        // Slices are packed back to back: 184320 + 294912 = 479232 is where CONV_0_1_M_M's range
        // starts.
        Tensor CONV_0_0_M_M = graph.newTensorBuilder().setShape(1, 8, 144, 256).setSource(WEIGHTS_BUFFER, 184320, 294912).build();
        // Same 8 channels at half height and width: 8*72*128 = 73728, starting at 1069056 = 479232
        // + 589824, just past CONV_0_1_M_M.
        Tensor POOL_1_0 = graph.newTensorBuilder().setShape(1, 8, 72, 128).setSource(WEIGHTS_BUFFER, 1069056, 73728).build();
        Tensor CONV_0_2_M_M = graph.newTensorBuilder().setShape(1, 16, 72, 128).setSource(WEIGHTS_BUFFER, 1142784, 147456).build();
        Tensor POOL_2_1 = graph.newTensorBuilder().setShape(1, 16, 36, 64).setSource(WEIGHTS_BUFFER, 1585152, 36864).build();
        Tensor CONV_0_4_M_M = graph.newTensorBuilder().setShape(1, 32, 36, 64).setSource(WEIGHTS_BUFFER, 1622016, 73728).build();
        Tensor POOL_3_2 = graph.newTensorBuilder().setShape(1, 32, 18, 32).setSource(WEIGHTS_BUFFER, 1843200, 18432).build();
        Tensor CONV_0_6_M_M = graph.newTensorBuilder().setShape(1, 64, 18, 32).setSource(WEIGHTS_BUFFER, 1861632, 36864).build();
        Tensor CONV_0_7_M_M = graph.newTensorBuilder().setShape(1, 64, 18, 32).setSource(WEIGHTS_BUFFER, 1898496, 36864).build();
        // The fourth halving gives 64 channels at 9x16 = 9216 values, the smallest frame in the
        // graph.
        Tensor POOL_4_3 = graph.newTensorBuilder().setShape(1, 64, 9, 16).setSource(WEIGHTS_BUFFER, 1935360, 9216).build();
        // The narrowest stage widens to 96 channels: 96*9*16 = 13824.
        Tensor CONV_inter_0_0_M_M = graph.newTensorBuilder().setShape(1, 96, 9, 16).setSource(WEIGHTS_BUFFER, 1944576, 13824).build();
        Tensor CONV_inter_0_1_M_M = graph.newTensorBuilder().setShape(1, 96, 9, 16).setSource(WEIGHTS_BUFFER, 1958400, 13824).build();
        // The unpooling output doubles back to 18x32 with 96 channels: 96*18*32 = 55296.
        Tensor UPSAMPLE_1_0 = graph.newTensorBuilder().setShape(1, 96, 18, 32).setSource(WEIGHTS_BUFFER, 1972224, 55296).build();
        Tensor CONV_out_0_0_M_M = graph.newTensorBuilder().setShape(1, 64, 18, 32).setSource(WEIGHTS_BUFFER, 2027520, 36864).build();
        Tensor CONV_out_0_1_M_M = graph.newTensorBuilder().setShape(1, 64, 18, 32).setSource(WEIGHTS_BUFFER, 2064384, 36864).build();
        Tensor UPSAMPLE_2_1 = graph.newTensorBuilder().setShape(1, 64, 36, 64).setSource(WEIGHTS_BUFFER, 2101248, 147456).build();
        // CONV_2_2_M_M spans [1695744, 1843200), 64 channels at 36x64, and no operation writes it
        // directly. The next two tensors are exactly its first and second 32-channel halves, so
        // what CONV_5 and CONV_12 write there reaches CONV_13 as one 64-channel input.
        Tensor CONV_2_2_M_M = graph.newTensorBuilder().setShape(1, 64, 36, 64).setSource(WEIGHTS_BUFFER, 1695744, 147456).build();
        // First half: offset 1695744, length 32*36*64 = 73728. The second setWeightSource
        // argument, 0 here and 32 on the next line, equals the channel where the slice starts in
        // CONV_2_2_M_M.
        Tensor CONV_out_0_3_M_M = graph.newTensorBuilder().setShape(1, 32, 36, 64).setSource(WEIGHTS_BUFFER, 1695744, 73728).setWeightSource(CONV_2_2_M_M, 0).build();
        // 1769472 = 1695744 + 73728, so this slice holds channels 32 to 63 of CONV_2_2_M_M.
        Tensor CONV_out_0_2_M_M = graph.newTensorBuilder().setShape(1, 32, 36, 64).setSource(WEIGHTS_BUFFER, 1769472, 73728).setWeightSource(CONV_2_2_M_M, 32).build();
        Tensor CONV_out_0_4_M_M = graph.newTensorBuilder().setShape(1, 32, 36, 64).setSource(WEIGHTS_BUFFER, 2248704, 73728).build();
        Tensor UPSAMPLE_3_2 = graph.newTensorBuilder().setShape(1, 32, 72, 128).setSource(WEIGHTS_BUFFER, 2322432, 294912).build();
        // Same pattern at 72x128: 32 channels in [1290240, 1585152), split into two 16-channel
        // halves. CONV_3 fills the first half, CONV_14 the second, and CONV_15 reads all 32
        // channels.
        Tensor CONV_1_2_M_M = graph.newTensorBuilder().setShape(1, 32, 72, 128).setSource(WEIGHTS_BUFFER, 1290240, 294912).build();
        Tensor CONV_out_0_5_M_M = graph.newTensorBuilder().setShape(1, 16, 72, 128).setSource(WEIGHTS_BUFFER, 1290240, 147456).setWeightSource(CONV_1_2_M_M, 0).build();
        // Starts at 1290240 + 147456 = 1437696, which is channel 16 of CONV_1_2_M_M.
        Tensor CONV_out_0_6_M_M = graph.newTensorBuilder().setShape(1, 16, 72, 128).setSource(WEIGHTS_BUFFER, 1437696, 147456).setWeightSource(CONV_1_2_M_M, 16).build();
        Tensor CONV_out_0_7_M_M = graph.newTensorBuilder().setShape(1, 16, 72, 128).setSource(WEIGHTS_BUFFER, 2617344, 147456).build();
        Tensor UPSAMPLE_4_3 = graph.newTensorBuilder().setShape(1, 16, 144, 256).setSource(WEIGHTS_BUFFER, 2764800, 589824).build();
        // Full-resolution case: 16 channels split 8 and 8. CONV_1 writes the first half, CONV_16
        // the second, and CONV_17 reads all 16.
        Tensor CONV_0_1_M_M = graph.newTensorBuilder().setShape(1, 16, 144, 256).setSource(WEIGHTS_BUFFER, 479232, 589824).build();
        // This is the first half of CONV_0_1_M_M, so the first pooling sees only the 8 channels
        // CONV_1 produced.
        Tensor CONV_pre_output_M_M = graph.newTensorBuilder().setShape(1, 8, 144, 256).setSource(WEIGHTS_BUFFER, 479232, 294912).setWeightSource(CONV_0_1_M_M, 0).build();
        Tensor CONV_0_3_M_M = graph.newTensorBuilder().setShape(1, 8, 144, 256).setSource(WEIGHTS_BUFFER, 774144, 294912).setWeightSource(CONV_0_1_M_M, 8).build();
        Tensor CONV_out_0_8_M_M = graph.newTensorBuilder().setShape(1, 8, 144, 256).setSource(WEIGHTS_BUFFER, 3354624, 294912).build();
        // Four channels at the full frame, written by the last convolution and read by the
        // softmax; the slice ends at 3649536 + 147456 = 3796992.
        Tensor OUTPUT_0_M = graph.newTensorBuilder().setShape(1, 4, 144, 256).setSource(WEIGHTS_BUFFER, 3649536, 147456).build();

        {
            // The camera input takes the one-channel INPUT_INPUT_1 and writes the four-channel
            // INPUT_INPUT_0, which is the first convolution's input.
            final var INPUT_0 = graph.newCameraInputBuilder();

            {
                INPUT_0.input = INPUT_INPUT_1;
            }

            final var INPUT = INPUT_0
                .addOutputTensor(INPUT_INPUT_0);

            INPUT.name = "operation_INPUT.float32";
            INPUT.build();
        }

        {
            final var CONV_0 = graph.newConv2dBuilder();

            {
                CONV_0.input = INPUT_INPUT_0;
            }

            // A 3x3 kernel with padding 1 on every side and stride 1 keeps 144x256 unchanged, as
            // the equal input and output shapes require. Every convolution in the graph uses these
            // settings.
            final var CONV_0_0_1 = CONV_0.appendOutput(CONV_0_0_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                // activation is set to 1 here and in every convolution except the last, which
                // leaves it unassigned.
                CONV_0_0_1.activation = 1;
            }

            // Weights start at offset 0 with length 3*3*4*8 = 288, for a 3x3 kernel from 4 input
            // channels to 8 output channels; one bias per output channel follows at 288.
            final var CONV_0_0_2 = CONV_0_0_1.setWeightSizes(0, 288);
            final var CONV_0_0 = CONV_0_0_2.setBiasSizes(288, 8);

            CONV_0_0.name = "operation_Conv_in_0_0_M_M.float32";
            CONV_0_0.build();
        }

        {
            final var CONV_1 = graph.newConv2dBuilder();

            {
                CONV_1.input = CONV_0_0_M_M;
            }

            // The output fills the first 8 channels of CONV_0_1_M_M, where they stay for CONV_17
            // to read later.
            final var CONV_0_1_1 = CONV_1.appendOutput(CONV_pre_output_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_0_1_1.activation = 1;
            }

            // Each convolution's weights start where the previous bias ended: 288 + 8 = 296. Here
            // 3*3*8*8 = 576, so the bias sits at 296 + 576 = 872. This chain runs unbroken to the
            // last bias, so resizing any layer shifts every later offset.
            final var CONV_0_1_2 = CONV_0_1_1.setWeightSizes(296, 576);
            final var CONV_0_1 = CONV_0_1_2.setBiasSizes(872, 8);

            CONV_0_1.name = "operation_Conv_in_0_1_M_M.float32";
            CONV_0_1.build();
        }

        {
            final var POOL_0 = graph.newPoolingBuilder();

            {
                // Reads only the 8-channel half of CONV_0_1_M_M, not the full 16 channels.
                POOL_0.input = CONV_pre_output_M_M;
            }

            // POOL_1_0 has half the height and width of its input (144x256 to 72x128). The kernel,
            // stride and padding settings must keep that halving for the declared shapes to hold.
            final var POOL_0_0_1 = POOL_0.addOutputTensor(POOL_1_0);

            final var POOL_0_0_2 = POOL_0_0_1.setKernelSize(2, 2);
            final var POOL_0_0_3 = POOL_0_0_2.setPaddingSize(0, 0, 0, 0);
            final var POOL_0_0_4 = POOL_0_0_3.setStrideSize(2, 2);

            POOL_0_0_4.name = "operation_MaxP_0_0.float32";
            POOL_0_0_4.build();
        }

        {
            final var CONV_2 = graph.newConv2dBuilder();

            {
                CONV_2.input = POOL_1_0;
            }

            final var CONV_0_2_1 = CONV_2.appendOutput(CONV_0_2_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_0_2_1.activation = 1;
            }

            // 872 + 8 = 880, and 3*3*8*16 = 1152 weights put the 16 biases at 2032.
            final var CONV_0_2_2 = CONV_0_2_1.setWeightSizes(880, 1152);
            final var CONV_0_2 = CONV_0_2_2.setBiasSizes(2032, 16);

            CONV_0_2.name = "operation_Conv_in_0_2_M_M.float32";
            CONV_0_2.build();
        }

        {
            final var CONV_3 = graph.newConv2dBuilder();

            {
                CONV_3.input = CONV_0_2_M_M;
            }

            // Writes the first 16 channels of CONV_1_2_M_M; the next pooling reads this half
            // alone.
            final var CONV_0_3_1 = CONV_3.appendOutput(CONV_out_0_5_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_0_3_1.activation = 1;
            }

            // 2032 + 16 = 2048, and 3*3*16*16 = 2304 weights put the bias at 4352.
            final var CONV_0_3_2 = CONV_0_3_1.setWeightSizes(2048, 2304);
            final var CONV_0_3 = CONV_0_3_2.setBiasSizes(4352, 16);

            CONV_0_3.name = "operation_Conv_in_0_3_M_M.float32";
            CONV_0_3.build();
        }

        {
            final var POOL_1 = graph.newPoolingBuilder();

            {
                // Pools the half of CONV_1_2_M_M that CONV_3 just wrote, going from 72x128 to
                // 36x64.
                POOL_1.input = CONV_out_0_5_M_M;
            }

            final var POOL_0_1_1 = POOL_1.addOutputTensor(POOL_2_1);

            final var POOL_0_1_2 = POOL_0_1_1.setKernelSize(2, 2);
            final var POOL_0_1_3 = POOL_0_1_2.setPaddingSize(0, 0, 0, 0);
            final var POOL_0_1_4 = POOL_0_1_3.setStrideSize(2, 2);

            POOL_0_1_4.name = "operation_MaxP_0_1.float32";
            POOL_0_1_4.build();
        }

        {
            final var CONV_4 = graph.newConv2dBuilder();

            {
                CONV_4.input = POOL_2_1;
            }

            final var CONV_0_4_1 = CONV_4.appendOutput(CONV_0_4_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_0_4_1.activation = 1;
            }

            // 4352 + 16 = 4368, and 3*3*16*32 = 4608 weights put the 32 biases at 8976.
            final var CONV_0_4_2 = CONV_0_4_1.setWeightSizes(4368, 4608);
            final var CONV_0_4 = CONV_0_4_2.setBiasSizes(8976, 32);

            CONV_0_4.name = "operation_Conv_in_0_4_M_M.float32";
            CONV_0_4.build();
        }

        {
            final var CONV_5 = graph.newConv2dBuilder();

            {
                CONV_5.input = CONV_0_4_M_M;
            }

            // Fills channels 0 to 31 of CONV_2_2_M_M; the next pooling reads only this half.
            final var CONV_0_5_1 = CONV_5.appendOutput(CONV_out_0_3_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_0_5_1.activation = 1;
            }

            // 3*3*32*32 = 9216 weights starting at 8976 + 32 = 9008.
            final var CONV_0_5_2 = CONV_0_5_1.setWeightSizes(9008, 9216);
            final var CONV_0_5 = CONV_0_5_2.setBiasSizes(18224, 32);

            CONV_0_5.name = "operation_Conv_in_0_5_M_M.float32";
            CONV_0_5.build();
        }

        {
            final var POOL_2 = graph.newPoolingBuilder();

            {
                POOL_2.input = CONV_out_0_3_M_M;
            }

            final var POOL_0_2_1 = POOL_2.addOutputTensor(POOL_3_2);

            final var POOL_0_2_2 = POOL_0_2_1.setKernelSize(2, 2);
            final var POOL_0_2_3 = POOL_0_2_2.setPaddingSize(0, 0, 0, 0);
            final var POOL_0_2_4 = POOL_0_2_3.setStrideSize(2, 2);

            POOL_0_2_4.name = "operation_MaxP_0_2.float32";
            POOL_0_2_4.build();
        }

        {
            final var CONV_6 = graph.newConv2dBuilder();

            {
                CONV_6.input = POOL_3_2;
            }

            final var CONV_0_6_1 = CONV_6.appendOutput(CONV_0_6_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_0_6_1.activation = 1;
            }

            // 3*3*32*64 = 18432 weights, with 64 biases at 36688.
            final var CONV_0_6_2 = CONV_0_6_1.setWeightSizes(18256, 18432);
            final var CONV_0_6 = CONV_0_6_2.setBiasSizes(36688, 64);

            CONV_0_6.name = "operation_Conv_in_0_6_M_M.float32";
            CONV_0_6.build();
        }

        {
            final var CONV_7 = graph.newConv2dBuilder();

            {
                CONV_7.input = CONV_0_6_M_M;
            }

            final var CONV_0_7_1 = CONV_7.appendOutput(CONV_0_7_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_0_7_1.activation = 1;
            }

            // 3*3*64*64 = 36864 weights, with the bias at 36752 + 36864 = 73616.
            final var CONV_0_7_2 = CONV_0_7_1.setWeightSizes(36752, 36864);
            final var CONV_0_7 = CONV_0_7_2.setBiasSizes(73616, 64);

            CONV_0_7.name = "operation_Conv_in_0_7_M_M.float32";
            CONV_0_7.build();
        }

        {
            final var POOL_3 = graph.newPoolingBuilder();

            {
                POOL_3.input = CONV_0_7_M_M;
            }

            // Halves 18x32 to 9x16 at 64 channels.
            final var POOL_0_3_1 = POOL_3.addOutputTensor(POOL_4_3);

            final var POOL_0_3_2 = POOL_0_3_1.setKernelSize(2, 2);
            final var POOL_0_3_3 = POOL_0_3_2.setPaddingSize(0, 0, 0, 0);
            final var POOL_0_3_4 = POOL_0_3_3.setStrideSize(2, 2);

            POOL_0_3_4.name = "operation_MaxP_0_3.float32";
            POOL_0_3_4.build();
        }

        {
            final var CONV_8 = graph.newConv2dBuilder();

            {
                CONV_8.input = POOL_4_3;
            }

            final var CONV_inter_0_0_1 = CONV_8.appendOutput(CONV_inter_0_0_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_inter_0_0_1.activation = 1;
            }

            // 3*3*64*96 = 55296 weights widen the 9x16 frame to 96 channels.
            final var CONV_inter_0_0_2 = CONV_inter_0_0_1.setWeightSizes(73680, 55296);
            final var CONV_inter_0_0 = CONV_inter_0_0_2.setBiasSizes(128976, 96);

            CONV_inter_0_0.name = "operation_Conv_inter_0_0_M_M.float32";
            CONV_inter_0_0.build();
        }

        {
            final var CONV_9 = graph.newConv2dBuilder();

            {
                CONV_9.input = CONV_inter_0_0_M_M;
            }

            final var CONV_inter_0_1_1 = CONV_9.appendOutput(CONV_inter_0_1_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_inter_0_1_1.activation = 1;
            }

            // 3*3*96*96 = 82944 weights, starting at 128976 + 96 = 129072.
            final var CONV_inter_0_1_2 = CONV_inter_0_1_1.setWeightSizes(129072, 82944);
            final var CONV_inter_0_1 = CONV_inter_0_1_2.setBiasSizes(212016, 96);

            CONV_inter_0_1.name = "operation_Conv_inter_0_1_M_M.float32";
            CONV_inter_0_1.build();
        }

        {
            final var UPSAMPLE_0 = graph.newUnPoolingBuilder();

            {
                UPSAMPLE_0.input = CONV_inter_0_1_M_M;
            }

            // Only a 2x2 kernel is set on the unpooling; the output shape doubles 9x16 to 18x32
            // and keeps 96 channels.
            final var UPSAMPLE_1_0_1 = UPSAMPLE_0.addOutputTensor(UPSAMPLE_1_0);

            final var UPSAMPLE_1_0_2 = UPSAMPLE_1_0_1.setKernelSize(2, 2);

            UPSAMPLE_1_0_2.name = "operation_UpS_0_0.float32";
            UPSAMPLE_1_0_2.build();
        }

        {
            final var CONV_10 = graph.newConv2dBuilder();

            {
                CONV_10.input = UPSAMPLE_1_0;
            }

            final var CONV_out_0_0_1 = CONV_10.appendOutput(CONV_out_0_0_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_out_0_0_1.activation = 1;
            }

            // 3*3*96*64 = 55296 weights narrow the channels back to 64.
            final var CONV_out_0_0_2 = CONV_out_0_0_1.setWeightSizes(212112, 55296);
            final var CONV_out_0_0 = CONV_out_0_0_2.setBiasSizes(267408, 64);

            CONV_out_0_0.name = "operation_Conv_out_0_0_M_M.float32";
            CONV_out_0_0.build();
        }

        {
            final var CONV_11 = graph.newConv2dBuilder();

            {
                CONV_11.input = CONV_out_0_0_M_M;
            }

            final var CONV_out_0_1_1 = CONV_11.appendOutput(CONV_out_0_1_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_out_0_1_1.activation = 1;
            }

            // 3*3*64*64 = 36864 weights, starting at 267408 + 64 = 267472.
            final var CONV_out_0_1_2 = CONV_out_0_1_1.setWeightSizes(267472, 36864);
            final var CONV_out_0_1 = CONV_out_0_1_2.setBiasSizes(304336, 64);

            CONV_out_0_1.name = "operation_Conv_out_0_1_M_M.float32";
            CONV_out_0_1.build();
        }

        {
            final var UPSAMPLE_1 = graph.newUnPoolingBuilder();

            {
                UPSAMPLE_1.input = CONV_out_0_1_M_M;
            }

            // Doubles 18x32 to 36x64 at 64 channels.
            final var UPSAMPLE_2_1_1 = UPSAMPLE_1.addOutputTensor(UPSAMPLE_2_1);

            final var UPSAMPLE_2_1_2 = UPSAMPLE_2_1_1.setKernelSize(2, 2);

            UPSAMPLE_2_1_2.name = "operation_UpS_0_1.float32";
            UPSAMPLE_2_1_2.build();
        }

        {
            final var CONV_12 = graph.newConv2dBuilder();

            {
                CONV_12.input = UPSAMPLE_2_1;
            }

            // The output is the second half of CONV_2_2_M_M (channels 32 to 63), beside the half
            // CONV_5 wrote.
            final var CONV_out_0_2_1 = CONV_12.appendOutput(CONV_out_0_2_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_out_0_2_1.activation = 1;
            }

            // 3*3*64*32 = 18432 weights, with 32 biases at 322832.
            final var CONV_out_0_2_2 = CONV_out_0_2_1.setWeightSizes(304400, 18432);
            final var CONV_out_0_2 = CONV_out_0_2_2.setBiasSizes(322832, 32);

            CONV_out_0_2.name = "operation_Conv_out_0_2_M_M.float32";
            CONV_out_0_2.build();
        }

        {
            final var CONV_13 = graph.newConv2dBuilder();

            {
                // Reads all 64 channels of CONV_2_2_M_M: CONV_5's output from the pooling path and
                // CONV_12's output from the unpooling path. Both are built in earlier blocks.
                CONV_13.input = CONV_2_2_M_M;
            }

            final var CONV_out_0_3_1 = CONV_13.appendOutput(CONV_out_0_4_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_out_0_3_1.activation = 1;
            }

            // Same 64-to-32 count of 18432 weights, starting at 322832 + 32 = 322864.
            final var CONV_out_0_3_2 = CONV_out_0_3_1.setWeightSizes(322864, 18432);
            final var CONV_out_0_3 = CONV_out_0_3_2.setBiasSizes(341296, 32);

            CONV_out_0_3.name = "operation_Conv_out_0_3_M_M.float32";
            CONV_out_0_3.build();
        }

        {
            final var UPSAMPLE_2 = graph.newUnPoolingBuilder();

            {
                UPSAMPLE_2.input = CONV_out_0_4_M_M;
            }

            // Doubles 36x64 to 72x128 at 32 channels.
            final var UPSAMPLE_3_2_1 = UPSAMPLE_2.addOutputTensor(UPSAMPLE_3_2);

            final var UPSAMPLE_3_2_2 = UPSAMPLE_3_2_1.setKernelSize(2, 2);

            UPSAMPLE_3_2_2.name = "operation_UpS_0_2.float32";
            UPSAMPLE_3_2_2.build();
        }

        {
            final var CONV_14 = graph.newConv2dBuilder();

            {
                CONV_14.input = UPSAMPLE_3_2;
            }

            // Writes channels 16 to 31 of CONV_1_2_M_M, beside CONV_3's 16 channels.
            final var CONV_out_0_4_1 = CONV_14.appendOutput(CONV_out_0_6_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_out_0_4_1.activation = 1;
            }

            // 3*3*32*16 = 4608 weights, with 16 biases at 345936.
            final var CONV_out_0_4_2 = CONV_out_0_4_1.setWeightSizes(341328, 4608);
            final var CONV_out_0_4 = CONV_out_0_4_2.setBiasSizes(345936, 16);

            CONV_out_0_4.name = "operation_Conv_out_0_4_M_M.float32";
            CONV_out_0_4.build();
        }

        {
            final var CONV_15 = graph.newConv2dBuilder();

            {
                // Reads all 32 channels of CONV_1_2_M_M, the halves from CONV_3 and CONV_14.
                CONV_15.input = CONV_1_2_M_M;
            }

            final var CONV_out_0_5_1 = CONV_15.appendOutput(CONV_out_0_7_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_out_0_5_1.activation = 1;
            }

            final var CONV_out_0_5_2 = CONV_out_0_5_1.setWeightSizes(345952, 4608);
            final var CONV_out_0_5 = CONV_out_0_5_2.setBiasSizes(350560, 16);

            CONV_out_0_5.name = "operation_Conv_out_0_5_M_M.float32";
            CONV_out_0_5.build();
        }

        {
            final var UPSAMPLE_3 = graph.newUnPoolingBuilder();

            {
                UPSAMPLE_3.input = CONV_out_0_7_M_M;
            }

            // Back to the full 144x256 frame at 16 channels.
            final var UPSAMPLE_4_3_1 = UPSAMPLE_3.addOutputTensor(UPSAMPLE_4_3);

            final var UPSAMPLE_4_3_2 = UPSAMPLE_4_3_1.setKernelSize(2, 2);

            UPSAMPLE_4_3_2.name = "operation_UpS_0_3.float32";
            UPSAMPLE_4_3_2.build();
        }

        {
            final var CONV_16 = graph.newConv2dBuilder();

            {
                CONV_16.input = UPSAMPLE_4_3;
            }

            // Writes channels 8 to 15 of CONV_0_1_M_M, beside CONV_1's output.
            final var CONV_out_0_6_1 = CONV_16.appendOutput(CONV_0_3_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_out_0_6_1.activation = 1;
            }

            // 3*3*16*8 = 1152 weights, with 8 biases at 351728.
            final var CONV_out_0_6_2 = CONV_out_0_6_1.setWeightSizes(350576, 1152);
            final var CONV_out_0_6 = CONV_out_0_6_2.setBiasSizes(351728, 8);

            CONV_out_0_6.name = "operation_Conv_out_0_6_M_M.float32";
            CONV_out_0_6.build();
        }

        {
            final var CONV_17 = graph.newConv2dBuilder();

            {
                // Reads all 16 channels of CONV_0_1_M_M: 8 from CONV_1 and 8 from CONV_16.
                CONV_17.input = CONV_0_1_M_M;
            }

            final var CONV_out_0_7_1 = CONV_17.appendOutput(CONV_out_0_8_M_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            {
                CONV_out_0_7_1.activation = 1;
            }

            final var CONV_out_0_7_2 = CONV_out_0_7_1.setWeightSizes(351736, 1152);
            final var CONV_out_0_7 = CONV_out_0_7_2.setBiasSizes(352888, 8);

            CONV_out_0_7.name = "operation_Conv_out_0_7_M_M.float32";
            CONV_out_0_7.build();
        }

        {
            final var CONV_18 = graph.newConv2dBuilder();

            {
                CONV_18.input = CONV_out_0_8_M_M;
            }

            // The last convolution maps 8 channels to 4 and sets no activation; its result goes to
            // OUTPUT_0_M for the softmax.
            final var CONV_out_0_8_1 = CONV_18.appendOutput(OUTPUT_0_M)
                .setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);

            // 3*3*8*4 = 288 weights at 352896; the 4 biases at 353184 are the last entries and end
            // at 353188.
            final var CONV_out_0_8_2 = CONV_out_0_8_1.setWeightSizes(352896, 288);
            final var CONV_out_0_8 = CONV_out_0_8_2.setBiasSizes(353184, 4);

            CONV_out_0_8.name = "operation_pre_output.float32";
            CONV_out_0_8.build();
        }

        {
            final var ACTIVATION_0 = graph.newSoftMaxBuilder();

            {
                // The softmax reads the four-channel map from the last convolution; setAxisInput
                // passes the one-channel INPUT_INPUT_1 with 0.
                ACTIVATION_0.input = OUTPUT_0_M;
            }

            final var ACTIVATION_0_1 = ACTIVATION_0.setAxisInput(INPUT_INPUT_1, 0);

            ACTIVATION_0_1.name = "operation_OUTPUT.float32";
            ACTIVATION_0_1.build();
        }
    }
}
