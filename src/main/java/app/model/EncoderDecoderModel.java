package app.model;

/**
 * Encoder-decoder network for single-channel 96x96 input. All intermediate tensors are views into one
 * shared buffer; the layer graph is built twice, once for input slot 0 and once for input slot 1.
 */
public final class EncoderDecoderModel extends ModelBase
{
  public EncoderDecoderModel()
  {
    graphBuilder.load("hHyXcxNEDD.bin");

    final Operand i1 = graphBuilder.tensor().shape(1, 4, 96, 96).build();
    final Operand i2 = graphBuilder.tensor().shape(1, 1, 96, 96).build();
    final Operand i3 = graphBuilder.tensor().shape(1, 4, 96, 96).build();
    final Operand i4 = graphBuilder.tensor().shape(1, 1, 96, 96).build();

    // Every length below equals its shape's element count (o1: 8 × 48 × 48 = 18432). The regions
    // run back to back from 46080 to 663552 and overlap only where a view sits inside c1..c4.
    // Changing any shape means shifting every later offset.
    final Operand buffer = graphBuilder.tensor().size(700416).build();

    final Operand o1 = graphBuilder.tensor().shape(1, 8, 48, 48).withBuffer(buffer, 156672, 18432).build();
    final Operand o2 = graphBuilder.tensor().shape(1, 12, 24, 24).withBuffer(buffer, 221184, 6912).build();
    final Operand o3 = graphBuilder.tensor().shape(1, 32, 24, 24).withBuffer(buffer, 228096, 18432).build();
    final Operand o4 = graphBuilder.tensor().shape(1, 64, 12, 12).withBuffer(buffer, 281088, 9216).build();
    final Operand o5 = graphBuilder.tensor().shape(1, 64, 12, 12).withBuffer(buffer, 290304, 9216).build();
    final Operand o6 = graphBuilder.tensor().shape(1, 32, 12, 12).withBuffer(buffer, 299520, 4608).build();

    // Concatenated tensors: each is split into two channel-offset views below.
    final Operand c1 = graphBuilder.tensor().shape(1, 64, 12, 12).withBuffer(buffer, 271872, 9216).build();

    final Operand o7 = c1;
    final Operand o8 = graphBuilder.tensor().shape(1, 32, 12, 12).withBuffer(buffer, 271872, 4608).withOffset(c1, 0).build();
    // A view's offset is its concat's offset plus channel offset × H × W: 271872 + 32 × 12 × 12 =
    // 276480. Because the layers that fill o8 and o9 write straight into c1, no concat layer is
    // needed.
    final Operand o9 = graphBuilder.tensor().shape(1, 32, 12, 12).withBuffer(buffer, 276480, 4608).withOffset(c1, 32).build();
    final Operand o10 = graphBuilder.tensor().shape(1, 64, 24, 24).withBuffer(buffer, 304128, 36864).build();

    final Operand c2 = graphBuilder.tensor().shape(1, 44, 24, 24).withBuffer(buffer, 246528, 25344).build();

    final Operand o11 = c2;
    final Operand o12 = graphBuilder.tensor().shape(1, 12, 24, 24).withBuffer(buffer, 246528, 6912).withOffset(c2, 0).build();
    final Operand o13 = graphBuilder.tensor().shape(1, 32, 24, 24).withBuffer(buffer, 253440, 18432).withOffset(c2, 12).build();
    final Operand o14 = graphBuilder.tensor().shape(1, 44, 48, 48).withBuffer(buffer, 340992, 101376).build();

    final Operand c3 = graphBuilder.tensor().shape(1, 20, 48, 48).withBuffer(buffer, 175104, 46080).build();

    final Operand o15 = c3;
    final Operand o16 = graphBuilder.tensor().shape(1, 8, 48, 48).withBuffer(buffer, 175104, 18432).withOffset(c3, 0).build();
    final Operand o17 = graphBuilder.tensor().shape(1, 12, 48, 48).withBuffer(buffer, 193536, 27648).withOffset(c3, 8).build();
    final Operand o18 = graphBuilder.tensor().shape(1, 20, 96, 96).withBuffer(buffer, 442368, 184320).build();

    final Operand c4 = graphBuilder.tensor().shape(1, 12, 96, 96).withBuffer(buffer, 46080, 110592).build();

    final Operand o19 = c4;
    final Operand o20 = graphBuilder.tensor().shape(1, 4, 96, 96).withBuffer(buffer, 46080, 36864).withOffset(c4, 0).build();
    final Operand o21 = graphBuilder.tensor().shape(1, 8, 96, 96).withBuffer(buffer, 82944, 73728).withOffset(c4, 4).build();

    final Operand o22 = graphBuilder.tensor().shape(1, 4, 96, 96).withBuffer(buffer, 626688, 36864).build();

    MultiCameraInputLayer input0 = graphBuilder.multiCameraInput();
    input0.input = i2;
    input0 = input0.addOutputTensor(i1);
    input0.inputNum = 0;
    input0.name = "operation_Iris__input.float32";
    input0.build();

    // Both passes share every intermediate region of the buffer, so the graph for slot 0 and the
    // one for slot 1 must not run at the same time.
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

    SoftMaxLayer output0 = graphBuilder.softMax();
    output0.input = o22;
    // The softmax result is bound to i2, the same tensor input0 reads from.
    output0 = output0.setAxisInput(i2, 1);
    output0.outputNum = 0;
    output0.name = "operation_Iris__output.float32";
    output0.build();

    MultiCameraInputLayer input1 = graphBuilder.multiCameraInput();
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

    SoftMaxLayer output1 = graphBuilder.softMax();
    output1.input = o22;
    output1 = output1.setAxisInput(i4, 1);
    output1.outputNum = 1;
    output1.name = "operation_Iris__output.float32";
    output1.build();
  }

  private void buildLayers(final Operand i1,
                           final Operand o1, final Operand o2,
                           final Operand o3, final Operand o4,
                           final Operand o5, final Operand o6,
                           final Operand o7, final Operand o8, final Operand o9,
                           final Operand o10, final Operand o11, final Operand o12, final Operand o13, final Operand o14,
                           final Operand o15, final Operand o16, final Operand o17, final Operand o18, final Operand o19,
                           final Operand o20, final Operand o21, final Operand o22)
  {

    /// Layer 0/18:
    ConvLayer conv0 = graphBuilder.conv();
    conv0.input = i1;
    // o21 is channels 4..11 of c4. It is a skip path, so it must stay intact until conv11 reads c4
    // at layer 17.
    conv0 = conv0.appendOutput(o21)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv0.activation = 1;
    // 8 out × 4 in × 3 × 3 = 288 weights at 0, then 8 biases at 288. Each later layer's weights
    // start right after the previous biases (296 = 288 + 8), and the offsets end at 108304.
    conv0 = conv0.setWeightSizes(0, 288)
      .setBiasSizes(288, 8);
    conv0.name = "operation_Iris__encoder_conv_0_0_M_M.float32";
    conv0.build();
    /// Layer 1/18:
    PoolLayer pool0 = graphBuilder.pool();
    pool0.input = o21;
    // Halves the spatial size, 96 → 48. Every pool here halves again (48 → 24 → 12).
    pool0 = pool0.addOutputTensor(o1)
      .setKernelSize(2, 2)
      .setStride(0, 0, 0, 0)
      .setDilationSize(2, 2);
    pool0.name = "operation_Iris__pool_0.float32";
    pool0.build();
    /// Layer 2/18:
    ConvLayer conv1 = graphBuilder.conv();
    conv1.input = o1;
    // o17 is channels 8..19 of c3 and must outlive layers 3 through 15.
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
    PoolLayer pool1 = graphBuilder.pool();
    pool1.input = o17;
    pool1 = pool1.addOutputTensor(o2)
      .setKernelSize(2, 2)
      .setStride(0, 0, 0, 0)
      .setDilationSize(2, 2);
    pool1.name = "operation_Iris__pool_1.float32";
    pool1.build();
    /// Layer 4/18:
    ConvLayer conv2 = graphBuilder.conv();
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
    ConvLayer conv3 = graphBuilder.conv();
    conv3.input = o3;
    // o13 is channels 12..43 of c2. pool2 reads it here, and upsample1 reads it again at layer 13.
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
    PoolLayer pool2 = graphBuilder.pool();
    pool2.input = o13;
    // o9 is channels 32..63 of c1. conv4 reads it, and upsample2 reads it again as part of c1.
    pool2 = pool2.addOutputTensor(o9)
      .setKernelSize(2, 2)
      .setStride(0, 0, 0, 0)
      .setDilationSize(2, 2);
    pool2.name = "operation_Iris__pool_2.float32";
    pool2.build();
    /// Layer 7/18:
    ConvLayer conv4 = graphBuilder.conv();
    conv4.input = o9;
    conv4 = conv4.appendOutput(o4)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv4.activation = 1;
    conv4 = conv4.setWeightSizes(13908, 18432)
      .setBiasSizes(32340, 64);
    conv4.name = "operation_Iris__mid_conv_0_M_M.float32";
    conv4.build();
    /// Layer 8/18:
    ConvLayer conv5 = graphBuilder.conv();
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
    ConvLayer conv6 = graphBuilder.conv();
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
    ConvLayer conv7 = graphBuilder.conv();
    conv7.input = o6;
    // o8 is channels 0..31 of c1. upsample2 reads all 64 channels of c1, so it must come after
    // both this layer and pool2.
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
    UpsampleLayer upsample2 = graphBuilder.upsample();
    // Reads c1 (12×12) and doubles it to 24×24, the size conv8 expects.
    upsample2.input = o7;
    upsample2 = upsample2.addOutputTensor(o10)
      .setKernelSize(2, 2);
    upsample2.name = "operation_Iris__upsampling_2.float32";
    upsample2.build();
    /// Layer 12/18:
    ConvLayer conv8 = graphBuilder.conv();
    conv8.input = o10;
    // Weights 12 × 64 × 9 = 6912, matching the 64-channel o10.
    conv8 = conv8.appendOutput(o12)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv8.activation = 1;
    conv8 = conv8.setWeightSizes(97044, 6912)
      .setBiasSizes(103956, 12);
    conv8.name = "operation_Iris__decoder_conv_1_0_M_M.float32";
    conv8.build();
    /// Layer 13/18:
    UpsampleLayer upsample1 = graphBuilder.upsample();
    upsample1.input = o11;
    upsample1 = upsample1.addOutputTensor(o14)
      .setKernelSize(2, 2);
    upsample1.name = "operation_Iris__upsampling_1.float32";
    upsample1.build();
    /// Layer 14/18:
    ConvLayer conv9 = graphBuilder.conv();
    conv9.input = o14;
    // Weights 8 × 44 × 9 = 3168: the input is c2 upsampled, 12 + 32 channels.
    conv9 = conv9.appendOutput(o16)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv9.activation = 1;
    conv9 = conv9.setWeightSizes(103968, 3168)
      .setBiasSizes(107136, 8);
    conv9.name = "operation_Iris__decoder_conv_0_0_M_M.float32";
    conv9.build();
    /// Layer 15/18:
    UpsampleLayer upsample0 = graphBuilder.upsample();
    upsample0.input = o15;
    upsample0 = upsample0.addOutputTensor(o18)
      .setKernelSize(2, 2);
    upsample0.name = "operation_Iris__upsampling_0.float32";
    upsample0.build();
    /// Layer 16/18:
    ConvLayer conv10 = graphBuilder.conv();
    conv10.input = o18;
    // Weights 4 × 20 × 9 = 720, for the 8 + 12 channels of c3 after upsampling.
    conv10 = conv10.appendOutput(o20)
      .setKernelSize(3, 3)
      .setPaddingValues(1, 1, 1, 1)
      .setStrideSize(1, 1);
    conv10.activation = 1;
    conv10 = conv10.setWeightSizes(107144, 720)
      .setBiasSizes(107864, 4);
    conv10.name = "operation_Iris__last_conv_0_M_M.float32";
    conv10.build();
    /// Layer 17/18:
    ConvLayer conv11 = graphBuilder.conv();
    conv11.input = o19;
    // Reads all 12 channels of c4 (4 from conv10, 8 from conv0), so weights are 4 × 12 × 9 = 432.
    // Unlike every other conv here, it sets no activation.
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
  public int getInputWidth()
  {
    return 96;
  }

  @Override
  public int getInputHeight()
  {
    return 96;
  }

  @Override
  public int getInputChannels()
  {
    // Matches the 1-channel i2 and i4, not the 4-channel i1 and i3 that the conv layers read.
    return 1;
  }
}
