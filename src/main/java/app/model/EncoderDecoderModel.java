/*
 * Builds a fixed inference graph on the inherited graph object. It loads a weight file, carves
 * every intermediate tensor out of one constant buffer by offset, and registers the same 18-layer
 * encoder-decoder twice, each pass wrapped by its own input stage and softmax output. The encoder
 * alternates 3x3 convolutions and 2x2 pooling from 96x96 down to 12x12, and the decoder upsamples
 * back. Skip connections come purely from layout: a decoder convolution and the matching encoder
 * convolution write into adjacent regions that one larger view covers.
 */
package app.model;

/**
 * Encoder-decoder network for single-channel 96x96 input. All intermediate tensors are views into one
 * shared buffer; the layer graph is built twice, once for input slot 0 and once for input slot 1.
 */
public final class EncoderDecoderModel extends ModelBase
{
  /**
   * All wiring happens here, so the graph is complete once construction returns. The sequence of
   * input stage, layers and softmax output is repeated once per input slot.
   */
  public EncoderDecoderModel()
  {
    // Layers address weights by offset into this file, and each layer's weight block starts right
    // after the previous layer's bias block. For example, conv0's bias ends at 288+8 = 296, which
    // is where conv1's weights begin.
    graph.loadWeights("hHyXcxNEDD.bin");

    // i1 and i3 are the four-channel tensors fed to the first convolution. i2 and i4 are
    // single-channel 96x96 tensors, each handed to one input stage and its softmax.
    final Tensor i1 = graph.newTensorBuilder().setShape(1, 4, 96, 96).build();
    final Tensor i2 = graph.newTensorBuilder().setShape(1, 1, 96, 96).build();
    final Tensor i3 = graph.newTensorBuilder().setShape(1, 4, 96, 96).build();
    final Tensor i4 = graph.newTensorBuilder().setShape(1, 1, 96, 96).build();

    final Tensor buffer = graph.newTensorBuilder().setConstant(700416).build();

    // In each view the third setSource argument equals the product of the shape, for example
    // 8*48*48 = 18432 here and 64*12*12 = 9216 for o4. The second argument is the start offset in
    // buffer, and views that are not meant to overlap occupy disjoint ranges.
    final Tensor o1 = graph.newTensorBuilder().setShape(1, 8, 48, 48).setSource(buffer, 156672, 18432).build();
    final Tensor o2 = graph.newTensorBuilder().setShape(1, 12, 24, 24).setSource(buffer, 221184, 6912).build();
    final Tensor o3 = graph.newTensorBuilder().setShape(1, 32, 24, 24).setSource(buffer, 228096, 18432).build();
    final Tensor o4 = graph.newTensorBuilder().setShape(1, 64, 12, 12).setSource(buffer, 281088, 9216).build();
    final Tensor o5 = graph.newTensorBuilder().setShape(1, 64, 12, 12).setSource(buffer, 290304, 9216).build();
    final Tensor o6 = graph.newTensorBuilder().setShape(1, 32, 12, 12).setSource(buffer, 299520, 4608).build();

    // Concatenated tensors: each is split into two channel-offset views below.
    final Tensor c1 = graph.newTensorBuilder().setShape(1, 64, 12, 12).setSource(buffer, 271872, 9216).build();

    // c1 spans 64 channels from 271872. o8 covers channels 0-31 (4608 = 32*144), and o9 covers
    // channels 32-63 starting at 271872+4608 = 276480. When conv7 and pool2 write these halves
    // they fill c1, which upsample2 then reads through o7 with no copy.
    final Tensor o7 = c1;
    final Tensor o8 = graph.newTensorBuilder().setShape(1, 32, 12, 12).setSource(buffer, 271872, 4608).setWeightSource(c1, 0).build();
    final Tensor o9 = graph.newTensorBuilder().setShape(1, 32, 12, 12).setSource(buffer, 276480, 4608).setWeightSource(c1, 32).build();
    final Tensor o10 = graph.newTensorBuilder().setShape(1, 64, 24, 24).setSource(buffer, 304128, 36864).build();

    final Tensor c2 = graph.newTensorBuilder().setShape(1, 44, 24, 24).setSource(buffer, 246528, 25344).build();

    // c2 spans 44 channels at 24x24 (25344 = 44*576). o12 holds conv8's 12 channels at its start,
    // and o13 holds conv3's 32 channels from 246528+6912 = 253440, matching the channel offsets 0
    // and 12.
    final Tensor o11 = c2;
    final Tensor o12 = graph.newTensorBuilder().setShape(1, 12, 24, 24).setSource(buffer, 246528, 6912).setWeightSource(c2, 0).build();
    final Tensor o13 = graph.newTensorBuilder().setShape(1, 32, 24, 24).setSource(buffer, 253440, 18432).setWeightSource(c2, 12).build();
    final Tensor o14 = graph.newTensorBuilder().setShape(1, 44, 48, 48).setSource(buffer, 340992, 101376).build();

    final Tensor c3 = graph.newTensorBuilder().setShape(1, 20, 48, 48).setSource(buffer, 175104, 46080).build();

    // c3 joins conv9's 8 channels (o16) and conv1's 12 channels (o17, at 175104+18432 = 193536)
    // into 20 channels at 48x48.
    final Tensor o15 = c3;
    final Tensor o16 = graph.newTensorBuilder().setShape(1, 8, 48, 48).setSource(buffer, 175104, 18432).setWeightSource(c3, 0).build();
    final Tensor o17 = graph.newTensorBuilder().setShape(1, 12, 48, 48).setSource(buffer, 193536, 27648).setWeightSource(c3, 8).build();
    final Tensor o18 = graph.newTensorBuilder().setShape(1, 20, 96, 96).setSource(buffer, 442368, 184320).build();

    final Tensor c4 = graph.newTensorBuilder().setShape(1, 12, 96, 96).setSource(buffer, 46080, 110592).build();

    // c4 joins conv10's 4 channels (o20) and conv0's 8 channels (o21, at 46080+36864 = 82944) into
    // 12 channels at 96x96, which conv11 reads as o19.
    final Tensor o19 = c4;
    final Tensor o20 = graph.newTensorBuilder().setShape(1, 4, 96, 96).setSource(buffer, 46080, 36864).setWeightSource(c4, 0).build();
    final Tensor o21 = graph.newTensorBuilder().setShape(1, 8, 96, 96).setSource(buffer, 82944, 73728).setWeightSource(c4, 4).build();

    // o22 receives conv11's four-channel result and is the input to both softmax outputs.
    final Tensor o22 = graph.newTensorBuilder().setShape(1, 4, 96, 96).setSource(buffer, 626688, 36864).build();

    // Input stage 0 reads i2 and writes i1, the tensor the first buildLayers pass starts from.
    // input1 below repeats this with i4, i3 and inputNum 1 under the same name.
    MultiCameraInputBuilder input0 = graph.newMultiCameraInputBuilder();
    input0.input = i2;
    input0 = input0.addOutputTensor(i1);
    input0.inputNum = 0;
    input0.name = "operation_Iris__input.float32";
    input0.build();

    buildLayers(
      i1,
      o1, o2,
      o3, o4,
      o5, o6,
      o7, o8, o9,
      o10, o11, o12, o13, o14,
      o15, o16, o17, o18, o19,
      o20, o21, o22
    );

    // The softmax takes o22 together with i2 and axis argument 1, and outputNum 0 pairs this
    // result with input slot 0.
    SoftMaxBuilder output0 = graph.newSoftMaxBuilder();
    output0.input = o22;
    output0 = output0.setAxisInput(i2, 1);
    output0.outputNum = 0;
    output0.name = "operation_Iris__output.float32";
    output0.build();

    // The second pass reuses every view from o1 to o22, so its layers write the same buffer
    // regions as pass 0. output0 is registered before those layers are added.
    MultiCameraInputBuilder input1 = graph.newMultiCameraInputBuilder();
    input1.input = i4;
    input1 = input1.addOutputTensor(i3);
    input1.inputNum = 1;
    input1.name = "operation_Iris__input.float32";
    input1.build();

    buildLayers(
      i3,
      o1, o2,
      o3, o4,
      o5, o6,
      o7, o8, o9,
      o10, o11, o12, o13, o14,
      o15, o16, o17, o18, o19,
      o20, o21, o22
    );

    SoftMaxBuilder output1 = graph.newSoftMaxBuilder();
    output1.input = o22;
    output1 = output1.setAxisInput(i4, 1);
    output1.outputNum = 1;
    output1.name = "operation_Iris__output.float32";
    output1.build();
  }

  /**
   * Adds the 18 layers in data-flow order, so each layer's input is written by an earlier layer in
   * the same call. The two calls differ only in i1. Argument order must match the constructor's
   * views exactly, because swapping two same-shaped views such as o4 and o5 would still compile
   * but reroute data.
   */
  private void buildLayers(final Tensor i1,
                           final Tensor o1, final Tensor o2,
                           final Tensor o3, final Tensor o4,
                           final Tensor o5, final Tensor o6,
                           final Tensor o7, final Tensor o8, final Tensor o9,
                           final Tensor o10, final Tensor o11, final Tensor o12, final Tensor o13, final Tensor o14,
                           final Tensor o15, final Tensor o16, final Tensor o17, final Tensor o18, final Tensor o19,
                           final Tensor o20, final Tensor o21, final Tensor o22)
  {

    /// Layer 0/18:
    Conv2dBuilder conv0 = graph.newConv2dBuilder();
    conv0.input = i1;
    conv0 = conv0.appendOutput(o21)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv0.activation = 1;
    // Weight sizes are out*in*3*3, here 8*4*9 = 288, with one bias per output channel. Offsets
    // accumulate, so the next block starts at 288+8 = 296.
    conv0 = conv0.setWeightSizes(0, 288)
      .setBiasSizes(288, 8);
    conv0.name = "operation_Iris__encoder_conv_0_0_M_M.float32";
    conv0.build();
    /// Layer 1/18:
    PoolingBuilder pool0 = graph.newPoolingBuilder();
    pool0.input = o21;
    // A 2x2 kernel with stride 2 and no padding halves each side, so o21's 96x96 becomes o1's
    // 48x48.
    pool0 = pool0.addOutputTensor(o1)
      .setKernelSize(2, 2)
      .setPaddingSize(0, 0, 0, 0)
      .setStrideSize(2, 2);
    pool0.name = "operation_Iris__pool_0.float32";
    pool0.build();
    /// Layer 2/18:
    Conv2dBuilder conv1 = graph.newConv2dBuilder();
    conv1.input = o1;
    // conv1 writes its 12 channels into o17, the upper part of c3, so the same result also reaches
    // the decoder through upsample0.
    conv1 = conv1.appendOutput(o17)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv1.activation = 1;
    conv1 = conv1.setWeightSizes(296, 864)
      .setBiasSizes(1160, 12);
    conv1.name = "operation_Iris__encoder_conv_1_0_M_M.float32";
    conv1.build();
    /// Layer 3/18:
    PoolingBuilder pool1 = graph.newPoolingBuilder();
    pool1.input = o17;
    pool1 = pool1.addOutputTensor(o2)
      .setKernelSize(2, 2)
      .setPaddingSize(0, 0, 0, 0)
      .setStrideSize(2, 2);
    pool1.name = "operation_Iris__pool_1.float32";
    pool1.build();
    /// Layer 4/18:
    Conv2dBuilder conv2 = graph.newConv2dBuilder();
    conv2.input = o2;
    conv2 = conv2.appendOutput(o3)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv2.activation = 1;
    conv2 = conv2.setWeightSizes(1172, 3456)
      .setBiasSizes(4628, 32);
    conv2.name = "operation_Iris__encoder_conv_2_0_M_M.float32";
    conv2.build();
    /// Layer 5/18:
    Conv2dBuilder conv3 = graph.newConv2dBuilder();
    conv3.input = o3;
    // conv3's output lands in o13, the upper 32 channels of c2, so it is both pooled next and
    // concatenated later.
    conv3 = conv3.appendOutput(o13)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv3.activation = 1;
    conv3 = conv3.setWeightSizes(4660, 9216)
      .setBiasSizes(13876, 32);
    conv3.name = "operation_Iris__encoder_conv_2_1_M_M.float32";
    conv3.build();
    /// Layer 6/18:
    PoolingBuilder pool2 = graph.newPoolingBuilder();
    pool2.input = o13;
    pool2 = pool2.addOutputTensor(o9)
      .setKernelSize(2, 2)
      .setPaddingSize(0, 0, 0, 0)
      .setStrideSize(2, 2);
    pool2.name = "operation_Iris__pool_2.float32";
    pool2.build();
    /// Layer 7/18:
    Conv2dBuilder conv4 = graph.newConv2dBuilder();
    conv4.input = o9;
    conv4 = conv4.appendOutput(o4)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv4.activation = 1;
    // The weight count is 18432 = 64*32*9, and the block starts where conv3's bias ended (13876+32
    // = 13908).
    conv4 = conv4.setWeightSizes(13908, 18432)
      .setBiasSizes(32340, 64);
    conv4.name = "operation_Iris__mid_conv_0_M_M.float32";
    conv4.build();
    /// Layer 8/18:
    Conv2dBuilder conv5 = graph.newConv2dBuilder();
    conv5.input = o4;
    conv5 = conv5.appendOutput(o5)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv5.activation = 1;
    conv5 = conv5.setWeightSizes(32404, 36864)
      .setBiasSizes(69268, 64);
    conv5.name = "operation_Iris__mid_conv_1_M_M.float32";
    conv5.build();
    /// Layer 9/18:
    Conv2dBuilder conv6 = graph.newConv2dBuilder();
    conv6.input = o5;
    conv6 = conv6.appendOutput(o6)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv6.activation = 1;
    conv6 = conv6.setWeightSizes(69332, 18432)
      .setBiasSizes(87764, 32);
    conv6.name = "operation_Iris__decoder_conv_2_0_M_M.float32";
    conv6.build();
    /// Layer 10/18:
    Conv2dBuilder conv7 = graph.newConv2dBuilder();
    conv7.input = o6;
    // conv7 fills c1's lower half (o8), completing the 64-channel block that upsample2 reads.
    conv7 = conv7.appendOutput(o8)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv7.activation = 1;
    conv7 = conv7.setWeightSizes(87796, 9216)
      .setBiasSizes(97012, 32);
    conv7.name = "operation_Iris__decoder_conv_2_1_M_M.float32";
    conv7.build();
    /// Layer 11/18:
    UnPoolingBuilder upsample2 = graph.newUnPoolingBuilder();
    // upsample2 reads all of c1 through o7 and, with a 2x2 kernel, doubles each side from 12x12 to
    // 24x24.
    upsample2.input = o7;
    upsample2 = upsample2.addOutputTensor(o10)
      .setKernelSize(2, 2);
    upsample2.name = "operation_Iris__upsampling_2.float32";
    upsample2.build();
    /// Layer 12/18:
    Conv2dBuilder conv8 = graph.newConv2dBuilder();
    conv8.input = o10;
    conv8 = conv8.appendOutput(o12)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv8.activation = 1;
    // The input is o10's 64 channels, giving 12*64*9 = 6912 weights.
    conv8 = conv8.setWeightSizes(97044, 6912)
      .setBiasSizes(103956, 12);
    conv8.name = "operation_Iris__decoder_conv_1_0_M_M.float32";
    conv8.build();
    /// Layer 13/18:
    UnPoolingBuilder upsample1 = graph.newUnPoolingBuilder();
    // upsample1 reads c2 only after both halves have been written: conv8's lower 12 channels and
    // conv3's upper 32.
    upsample1.input = o11;
    upsample1 = upsample1.addOutputTensor(o14)
      .setKernelSize(2, 2);
    upsample1.name = "operation_Iris__upsampling_1.float32";
    upsample1.build();
    /// Layer 14/18:
    Conv2dBuilder conv9 = graph.newConv2dBuilder();
    conv9.input = o14;
    conv9 = conv9.appendOutput(o16)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv9.activation = 1;
    // The weight count is 3168 = 8*44*9 because o14 carries all 44 concatenated channels.
    conv9 = conv9.setWeightSizes(103968, 3168)
      .setBiasSizes(107136, 8);
    conv9.name = "operation_Iris__decoder_conv_0_0_M_M.float32";
    conv9.build();
    /// Layer 15/18:
    UnPoolingBuilder upsample0 = graph.newUnPoolingBuilder();
    upsample0.input = o15;
    upsample0 = upsample0.addOutputTensor(o18)
      .setKernelSize(2, 2);
    upsample0.name = "operation_Iris__upsampling_0.float32";
    upsample0.build();
    /// Layer 16/18:
    Conv2dBuilder conv10 = graph.newConv2dBuilder();
    conv10.input = o18;
    conv10 = conv10.appendOutput(o20)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv10.activation = 1;
    // The weight count is 720 = 4*20*9, since o18 has the 20 channels of c3 upsampled.
    conv10 = conv10.setWeightSizes(107144, 720)
      .setBiasSizes(107864, 4);
    conv10.name = "operation_Iris__last_conv_0_M_M.float32";
    conv10.build();
    /// Layer 17/18:
    Conv2dBuilder conv11 = graph.newConv2dBuilder();
    conv11.input = o19;
    // Unlike every other convolution here, which sets activation to 1, conv11 leaves activation
    // unset. Its 432 = 4*12*9 weights read c4 whole, and its bias block ends at 108300+4 = 108304.
    conv11 = conv11.appendOutput(o22)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1)
      .setWeightSizes(107868, 432)
      .setBiasSizes(108300, 4);
    conv11.name = "operation_Iris__out_convolution.float32";
    conv11.build();
  }

  @Override
  public int getWidth()
  {
    // This width matches the 96x96 spatial size of i2, i4 and o22.
    return 96;
  }

  @Override
  public int getHeight()
  {
    return 96;
  }

  @Override
  public int getDepth()
  {
    // Depth 1 is the channel count of i2 and i4. The four-channel i1 and i3 are registered as
    // outputs of the input stages.
    return 1;
  }
}
