/*
 * Builds a U-shaped encoder-decoder network over 144x256 frames as a graph of tensors and nodes. A
 * camera input node turns a one-channel tensor into a four-channel float input. Four levels of 3x3
 * convolutions and 2x2 max pooling shrink it to 96 channels at 9x16, and four unpooling levels
 * grow it back to full size. Three skip connections come from an encoder output and a decoder
 * output written into adjacent channel halves of one shared buffer. A final 3x3 convolution to
 * four channels feeds a softmax node. Every activation has its own element range in one constant
 * blob, and every weight has a running offset into the loaded weight file.
 */
package app.model;

/**
 * Only the constructor does real work; once it returns the graph holds every tensor and node, and
 * the three getters just report the fixed frame size.
 */
public final class HairUNetModel extends ModelBase {
	/**
	 * Tensors are declared first and nodes are built afterwards in data-flow order. Nodes only
	 * link existing tensors, so each range length given to setSource must stay equal to the
	 * product of its shape when a shape is changed.
	 */
	public HairUNetModel() {
		// The weights are loaded before any node is built; the offsets passed to setWeightSizes
		// and setBiasSizes below index into this file.
		graph.loadWeights("luCcddtGdD.bin");
		// One constant of 3944448 elements backs every activation tensor. The ranges are laid end
		// to end from 0 in memory order, which differs from declaration order: input, mask, first
		// conv, concat_0, first pool and so on down the encoder, then the decoder.
		Tensor data_blob = (graph.newTensorBuilder().setConstant(3944448).build());
		// 1x4x144x256 = 147456 elements, starting at 0.
		Tensor operation_INPUT_float32 = (graph.newTensorBuilder().setShape(1, 4, 144, 256).setSource(data_blob, 0, 147456)
				.build());

		// 1x1x144x256 = 36864 elements, placed right after the input at 147456. Both the camera
		// input node and the softmax node refer to it.
		Tensor _inputMaskTensor = (graph.newTensorBuilder().setShape(1, 1, 144, 256).setSource(data_blob, 147456, 36864).build());
		// Starts at 147456 + 36864 = 184320 and is 8x144x256 = 294912 long, so it ends at 479232,
		// where concat_0_blob begins.
		Tensor operation_Conv_in_0_0_M_M_float32 = (graph.newTensorBuilder().setShape(1, 8, 144, 256)
				.setSource(data_blob, 184320, 294912).build());

		// Starts at 1069056, the end of concat_0_blob (479232 + 589824). The pool halves both
		// sides, giving 8x72x128 = 73728.
		Tensor operation_MaxP_0_0_float32 = (graph.newTensorBuilder().setShape(1, 8, 72, 128).setSource(data_blob, 1069056, 73728)
				.build());
		// 1142784 = 1069056 + 73728. It ends at 1142784 + 147456 = 1290240, the start of
		// concat_1_blob.
		Tensor operation_Conv_in_0_2_M_M_float32 = (graph.newTensorBuilder().setShape(1, 16, 72, 128)
				.setSource(data_blob, 1142784, 147456).build());

		// 16x36x64 = 36864, placed at 1585152, the end of concat_1_blob (1290240 + 294912).
		Tensor operation_MaxP_0_1_float32 = (graph.newTensorBuilder().setShape(1, 16, 36, 64).setSource(data_blob, 1585152, 36864)
				.build());
		// 32x36x64 = 73728 at 1622016. It ends at 1695744, where concat_2_blob starts.
		Tensor operation_Conv_in_0_4_M_M_float32 = (graph.newTensorBuilder().setShape(1, 32, 36, 64)
				.setSource(data_blob, 1622016, 73728).build());

		Tensor operation_MaxP_0_2_float32 = (graph.newTensorBuilder().setShape(1, 32, 18, 32).setSource(data_blob, 1843200, 18432)
				.build());
		// Deepest encoder level before the last pool. Neither this tensor nor the next one is part
		// of a concat buffer.
		Tensor operation_Conv_in_0_6_M_M_float32 = (graph.newTensorBuilder().setShape(1, 64, 18, 32)
				.setSource(data_blob, 1861632, 36864).build());
		Tensor operation_Conv_in_0_7_M_M_float32 = (graph.newTensorBuilder().setShape(1, 64, 18, 32)
				.setSource(data_blob, 1898496, 36864).build());

		Tensor operation_MaxP_0_3_float32 = (graph.newTensorBuilder().setShape(1, 64, 9, 16).setSource(data_blob, 1935360, 9216)
				.build());
		// Bottleneck: 9x16 is the smallest grid, with 96 channels (96x9x16 = 13824).
		Tensor operation_Conv_inter_0_0_M_M_float32 = (graph.newTensorBuilder().setShape(1, 96, 9, 16)
				.setSource(data_blob, 1944576, 13824).build());
		Tensor operation_Conv_inter_0_1_M_M_float32 = (graph.newTensorBuilder().setShape(1, 96, 9, 16)
				.setSource(data_blob, 1958400, 13824).build());

		// The first unpooling doubles 9x16 to 18x32: 96x18x32 = 55296.
		Tensor operation_UpS_0_0_float32 = (graph.newTensorBuilder().setShape(1, 96, 18, 32).setSource(data_blob, 1972224, 55296)
				.build());
		Tensor operation_Conv_out_0_0_M_M_float32 = (graph.newTensorBuilder().setShape(1, 64, 18, 32)
				.setSource(data_blob, 2027520, 36864).build());
		Tensor operation_Conv_out_0_1_M_M_float32 = (graph.newTensorBuilder().setShape(1, 64, 18, 32)
				.setSource(data_blob, 2064384, 36864).build());

		// 64x36x64 = 147456. It is written by an unpooling node and read only by convOp12.
		Tensor operation_UpS_0_1_float32 = (graph.newTensorBuilder().setShape(1, 64, 36, 64).setSource(data_blob, 2101248, 147456)
				.build());
		// skip-connection buffer; the two tensors below are channel slices of it
		Tensor concat_2_blob = (graph.newTensorBuilder().setShape(1, 64, 36, 64).setSource(data_blob, 1695744, 147456)
				.build());
		// Lower channel half of concat_2_blob. It shares the buffer's start, 1695744, and is
		// 32x36x64 = 73728 long. The second argument of setWeightSource, 0 here and 32 on the next
		// tensor, matches the channel where each slice begins.
		Tensor operation_Conv_in_0_5_M_M_float32 = (graph.newTensorBuilder().setShape(1, 32, 36, 64)
				.setSource(data_blob, 1695744, 73728).setWeightSource(concat_2_blob, 0).build());
		// Upper half: 1695744 + 73728 = 1769472 is exactly where channel 32 of the 64-channel
		// buffer begins, so no separate copy is needed to join the two halves.
		Tensor operation_Conv_out_0_2_M_M_float32 = (graph.newTensorBuilder().setShape(1, 32, 36, 64)
				.setSource(data_blob, 1769472, 73728).setWeightSource(concat_2_blob, 32).build());
		// A plain 32-channel result of convolving the full concat buffer. It is not part of any
		// concat.
		Tensor operation_Conv_out_0_3_M_M_float32 = (graph.newTensorBuilder().setShape(1, 32, 36, 64)
				.setSource(data_blob, 2248704, 73728).build());

		Tensor operation_UpS_0_2_float32 = (graph.newTensorBuilder().setShape(1, 32, 72, 128).setSource(data_blob, 2322432, 294912)
				.build());
		// skip-connection buffer; the two tensors below are channel slices of it
		Tensor concat_1_blob = (graph.newTensorBuilder().setShape(1, 32, 72, 128).setSource(data_blob, 1290240, 294912)
				.build());
		// Same layout one level up: 1290240 is the start of concat_1_blob, and 16x72x128 = 147456.
		// The upper slice at 1437696 = 1290240 + 147456 begins at channel 16.
		Tensor operation_Conv_in_0_3_M_M_float32 = (graph.newTensorBuilder().setShape(1, 16, 72, 128)
				.setSource(data_blob, 1290240, 147456).setWeightSource(concat_1_blob, 0).build());
		Tensor operation_Conv_out_0_4_M_M_float32 = (graph.newTensorBuilder().setShape(1, 16, 72, 128)
				.setSource(data_blob, 1437696, 147456).setWeightSource(concat_1_blob, 16).build());
		Tensor operation_Conv_out_0_5_M_M_float32 = (graph.newTensorBuilder().setShape(1, 16, 72, 128)
				.setSource(data_blob, 2617344, 147456).build());

		Tensor operation_UpS_0_3_float32 = (graph.newTensorBuilder().setShape(1, 16, 144, 256).setSource(data_blob, 2764800, 589824)
				.build());
		// skip-connection buffer; the two tensors below are channel slices of it
		Tensor concat_0_blob = (graph.newTensorBuilder().setShape(1, 16, 144, 256).setSource(data_blob, 479232, 589824)
				.build());
		// Top-level skip: channels 0..7 at 479232 and channels 8..15 at 479232 + 294912 = 774144.
		Tensor operation_Conv_in_0_1_M_M_float32 = (graph.newTensorBuilder().setShape(1, 8, 144, 256)
				.setSource(data_blob, 479232, 294912).setWeightSource(concat_0_blob, 0).build());
		Tensor operation_Conv_out_0_6_M_M_float32 = (graph.newTensorBuilder().setShape(1, 8, 144, 256)
				.setSource(data_blob, 774144, 294912).setWeightSource(concat_0_blob, 8).build());
		Tensor operation_Conv_out_0_7_M_M_float32 = (graph.newTensorBuilder().setShape(1, 8, 144, 256)
				.setSource(data_blob, 3354624, 294912).build());

		// Same 4x144x256 shape as the input. Its range, 3649536 plus 147456, is the last one
		// assigned here.
		Tensor operation_pre_output_float32 = (graph.newTensorBuilder().setShape(1, 4, 144, 256)
				.setSource(data_blob, 3649536, 147456).build());

		// The camera node reads the one-channel mask tensor and writes the four-channel float
		// input that the first convolution consumes.
		CameraInputBuilder inputOp = (graph.newCameraInputBuilder());
		inputOp.input = _inputMaskTensor;
		inputOp = inputOp.addOutputTensor(operation_INPUT_float32);
		inputOp.name = "operation_INPUT.float32";
		inputOp.build();

		// Every convolution uses a 3x3 kernel, padding 1 on each side and stride 1, so its output
		// keeps the input's height and width. Only pooling and unpooling change the grid.
		Conv2dBuilder convOp0 = (graph.newConv2dBuilder());
		convOp0.input = operation_INPUT_float32;
		convOp0 = convOp0.appendOutput(operation_Conv_in_0_0_M_M_float32).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1)
				.setStrideSize(1, 1);
		convOp0.activation = 1;
		// Weights take out x in x 3 x 3 values: 8 x 4 x 9 = 288 at offset 0. The 8 biases, one per
		// output channel, follow at 288.
		convOp0 = convOp0.setWeightSizes(0, 288).setBiasSizes(288, 8);
		convOp0.name = "operation_Conv_in_0_0_M_M.float32";
		convOp0.build();

		// Its output is the lower half of concat_0_blob. The same values feed the pool below and,
		// later, convOp17.
		Conv2dBuilder convOp1 = (graph.newConv2dBuilder());
		convOp1.input = operation_Conv_in_0_0_M_M_float32;
		convOp1 = convOp1.appendOutput(operation_Conv_in_0_1_M_M_float32).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1)
				.setStrideSize(1, 1);
		convOp1.activation = 1;
		// Weight offsets run contiguously: 288 + 8 = 296 is where this block starts. 8 x 8 x 9 =
		// 576, and 296 + 576 = 872 holds the biases.
		convOp1 = convOp1.setWeightSizes(296, 576).setBiasSizes(872, 8);
		convOp1.name = "operation_Conv_in_0_1_M_M.float32";
		convOp1.build();

		PoolingBuilder poolOp0 = (graph.newPoolingBuilder());
		poolOp0.input = operation_Conv_in_0_1_M_M_float32;
		// A 2x2 window with stride 2 and no padding halves each side. Each level must divide
		// evenly: 144→72→36→18→9 and 256→128→64→32→16.
		poolOp0 = poolOp0.addOutputTensor(operation_MaxP_0_0_float32).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0)
				.setStrideSize(2, 2);
		poolOp0.name = "operation_MaxP_0_0.float32";
		poolOp0.build();

		Conv2dBuilder convOp2 = (graph.newConv2dBuilder());
		convOp2.input = operation_MaxP_0_0_float32;
		convOp2 = convOp2.appendOutput(operation_Conv_in_0_2_M_M_float32).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1)
				.setStrideSize(1, 1);
		convOp2.activation = 1;
		// 8 → 16 channels: 16 x 8 x 9 = 1152 weights at 880 = 872 + 8.
		convOp2 = convOp2.setWeightSizes(880, 1152).setBiasSizes(2032, 16);
		convOp2.name = "operation_Conv_in_0_2_M_M.float32";
		convOp2.build();

		Conv2dBuilder convOp3 = (graph.newConv2dBuilder());
		convOp3.input = operation_Conv_in_0_2_M_M_float32;
		convOp3 = convOp3.appendOutput(operation_Conv_in_0_3_M_M_float32).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1)
				.setStrideSize(1, 1);
		convOp3.activation = 1;
		convOp3 = convOp3.setWeightSizes(2048, 2304).setBiasSizes(4352, 16);
		convOp3.name = "operation_Conv_in_0_3_M_M.float32";
		convOp3.build();

		PoolingBuilder poolOp1 = (graph.newPoolingBuilder());
		poolOp1.input = operation_Conv_in_0_3_M_M_float32;
		poolOp1 = poolOp1.addOutputTensor(operation_MaxP_0_1_float32).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0)
				.setStrideSize(2, 2);
		poolOp1.name = "operation_MaxP_0_1.float32";
		poolOp1.build();

		Conv2dBuilder convOp4 = (graph.newConv2dBuilder());
		convOp4.input = operation_MaxP_0_1_float32;
		convOp4 = convOp4.appendOutput(operation_Conv_in_0_4_M_M_float32).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1)
				.setStrideSize(1, 1);
		convOp4.activation = 1;
		// 16 → 32: 4608 weights at 4368 = 4352 + 16.
		convOp4 = convOp4.setWeightSizes(4368, 4608).setBiasSizes(8976, 32);
		convOp4.name = "operation_Conv_in_0_4_M_M.float32";
		convOp4.build();

		// Writes the lower half of concat_2_blob, which the next pool also reads.
		Conv2dBuilder convOp5 = (graph.newConv2dBuilder());
		convOp5.input = operation_Conv_in_0_4_M_M_float32;
		convOp5 = convOp5.appendOutput(operation_Conv_in_0_5_M_M_float32).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1)
				.setStrideSize(1, 1);
		convOp5.activation = 1;
		convOp5 = convOp5.setWeightSizes(9008, 9216).setBiasSizes(18224, 32);
		convOp5.name = "operation_Conv_in_0_5_M_M.float32";
		convOp5.build();

		PoolingBuilder poolOp2 = (graph.newPoolingBuilder());
		poolOp2.input = operation_Conv_in_0_5_M_M_float32;
		poolOp2 = poolOp2.addOutputTensor(operation_MaxP_0_2_float32).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0)
				.setStrideSize(2, 2);
		poolOp2.name = "operation_MaxP_0_2.float32";
		poolOp2.build();

		Conv2dBuilder convOp6 = (graph.newConv2dBuilder());
		convOp6.input = operation_MaxP_0_2_float32;
		convOp6 = convOp6.appendOutput(operation_Conv_in_0_6_M_M_float32).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1)
				.setStrideSize(1, 1);
		convOp6.activation = 1;
		// 32 → 64: 18432 weights at 18256 = 18224 + 32.
		convOp6 = convOp6.setWeightSizes(18256, 18432).setBiasSizes(36688, 64);
		convOp6.name = "operation_Conv_in_0_6_M_M.float32";
		convOp6.build();

		Conv2dBuilder convOp7 = (graph.newConv2dBuilder());
		convOp7.input = operation_Conv_in_0_6_M_M_float32;
		convOp7 = convOp7.appendOutput(operation_Conv_in_0_7_M_M_float32).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1)
				.setStrideSize(1, 1);
		convOp7.activation = 1;
		convOp7 = convOp7.setWeightSizes(36752, 36864).setBiasSizes(73616, 64);
		convOp7.name = "operation_Conv_in_0_7_M_M.float32";
		convOp7.build();

		PoolingBuilder poolOp3 = (graph.newPoolingBuilder());
		poolOp3.input = operation_Conv_in_0_7_M_M_float32;
		poolOp3 = poolOp3.addOutputTensor(operation_MaxP_0_3_float32).setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0)
				.setStrideSize(2, 2);
		poolOp3.name = "operation_MaxP_0_3.float32";
		poolOp3.build();

		Conv2dBuilder convOp8 = (graph.newConv2dBuilder());
		convOp8.input = operation_MaxP_0_3_float32;
		convOp8 = convOp8.appendOutput(operation_Conv_inter_0_0_M_M_float32).setKernelSize(3, 3)
				.setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
		convOp8.activation = 1;
		// 64 → 96: 96 x 64 x 9 = 55296 weights. The biases sit at 73680 + 55296 = 128976.
		convOp8 = convOp8.setWeightSizes(73680, 55296).setBiasSizes(128976, 96);
		convOp8.name = "operation_Conv_inter_0_0_M_M.float32";
		convOp8.build();

		Conv2dBuilder convOp9 = (graph.newConv2dBuilder());
		convOp9.input = operation_Conv_inter_0_0_M_M_float32;
		convOp9 = convOp9.appendOutput(operation_Conv_inter_0_1_M_M_float32).setKernelSize(3, 3)
				.setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
		convOp9.activation = 1;
		// 96 → 96: 82944 = 96 x 96 x 9.
		convOp9 = convOp9.setWeightSizes(129072, 82944).setBiasSizes(212016, 96);
		convOp9.name = "operation_Conv_inter_0_1_M_M.float32";
		convOp9.build();

		UnPoolingBuilder upsampleOp0 = (graph.newUnPoolingBuilder());
		upsampleOp0.input = operation_Conv_inter_0_1_M_M_float32;
		// A 2x2 unpooling kernel doubles each side: 9x16 → 18x32. This level has no skip buffer.
		upsampleOp0 = upsampleOp0.addOutputTensor(operation_UpS_0_0_float32).setKernelSize(2, 2);
		upsampleOp0.name = "operation_UpS_0_0.float32";
		upsampleOp0.build();

		Conv2dBuilder convOp10 = (graph.newConv2dBuilder());
		convOp10.input = operation_UpS_0_0_float32;
		convOp10 = convOp10.appendOutput(operation_Conv_out_0_0_M_M_float32).setKernelSize(3, 3)
				.setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
		convOp10.activation = 1;
		// Reads the unpooled tensor directly, 96 → 64 channels: 64 x 96 x 9 = 55296.
		convOp10 = convOp10.setWeightSizes(212112, 55296).setBiasSizes(267408, 64);
		convOp10.name = "operation_Conv_out_0_0_M_M.float32";
		convOp10.build();

		Conv2dBuilder convOp11 = (graph.newConv2dBuilder());
		convOp11.input = operation_Conv_out_0_0_M_M_float32;
		convOp11 = convOp11.appendOutput(operation_Conv_out_0_1_M_M_float32).setKernelSize(3, 3)
				.setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
		convOp11.activation = 1;
		convOp11 = convOp11.setWeightSizes(267472, 36864).setBiasSizes(304336, 64);
		convOp11.name = "operation_Conv_out_0_1_M_M.float32";
		convOp11.build();

		UnPoolingBuilder upsampleOp1 = (graph.newUnPoolingBuilder());
		upsampleOp1.input = operation_Conv_out_0_1_M_M_float32;
		upsampleOp1 = upsampleOp1.addOutputTensor(operation_UpS_0_1_float32).setKernelSize(2, 2);
		upsampleOp1.name = "operation_UpS_0_1.float32";
		upsampleOp1.build();

		// Completes concat_2_blob by writing its upper half. Both writers, convOp5 and convOp12,
		// are built before convOp13, which reads the whole buffer.
		Conv2dBuilder convOp12 = (graph.newConv2dBuilder());
		convOp12.input = operation_UpS_0_1_float32;
		convOp12 = convOp12.appendOutput(operation_Conv_out_0_2_M_M_float32).setKernelSize(3, 3)
				.setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
		convOp12.activation = 1;
		convOp12 = convOp12.setWeightSizes(304400, 18432).setBiasSizes(322832, 32);
		convOp12.name = "operation_Conv_out_0_2_M_M.float32";
		convOp12.build();

		Conv2dBuilder convOp13 = (graph.newConv2dBuilder());
		// Reads all 64 channels of the skip buffer and produces 32: 32 x 64 x 9 = 18432.
		convOp13.input = concat_2_blob;
		convOp13 = convOp13.appendOutput(operation_Conv_out_0_3_M_M_float32).setKernelSize(3, 3)
				.setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
		convOp13.activation = 1;
		convOp13 = convOp13.setWeightSizes(322864, 18432).setBiasSizes(341296, 32);
		convOp13.name = "operation_Conv_out_0_3_M_M.float32";
		convOp13.build();

		UnPoolingBuilder upsampleOp2 = (graph.newUnPoolingBuilder());
		upsampleOp2.input = operation_Conv_out_0_3_M_M_float32;
		upsampleOp2 = upsampleOp2.addOutputTensor(operation_UpS_0_2_float32).setKernelSize(2, 2);
		upsampleOp2.name = "operation_UpS_0_2.float32";
		upsampleOp2.build();

		Conv2dBuilder convOp14 = (graph.newConv2dBuilder());
		convOp14.input = operation_UpS_0_2_float32;
		convOp14 = convOp14.appendOutput(operation_Conv_out_0_4_M_M_float32).setKernelSize(3, 3)
				.setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
		convOp14.activation = 1;
		// 32 → 16 channels: 16 x 32 x 9 = 4608. The output fills the upper half of concat_1_blob.
		convOp14 = convOp14.setWeightSizes(341328, 4608).setBiasSizes(345936, 16);
		convOp14.name = "operation_Conv_out_0_4_M_M.float32";
		convOp14.build();

		Conv2dBuilder convOp15 = (graph.newConv2dBuilder());
		// Reads the 32-channel concat_1_blob, made by convOp3 and convOp14, and reduces it to 16.
		convOp15.input = concat_1_blob;
		convOp15 = convOp15.appendOutput(operation_Conv_out_0_5_M_M_float32).setKernelSize(3, 3)
				.setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
		convOp15.activation = 1;
		convOp15 = convOp15.setWeightSizes(345952, 4608).setBiasSizes(350560, 16);
		convOp15.name = "operation_Conv_out_0_5_M_M.float32";
		convOp15.build();

		UnPoolingBuilder upsampleOp3 = (graph.newUnPoolingBuilder());
		upsampleOp3.input = operation_Conv_out_0_5_M_M_float32;
		upsampleOp3 = upsampleOp3.addOutputTensor(operation_UpS_0_3_float32).setKernelSize(2, 2);
		upsampleOp3.name = "operation_UpS_0_3.float32";
		upsampleOp3.build();

		Conv2dBuilder convOp16 = (graph.newConv2dBuilder());
		convOp16.input = operation_UpS_0_3_float32;
		convOp16 = convOp16.appendOutput(operation_Conv_out_0_6_M_M_float32).setKernelSize(3, 3)
				.setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
		convOp16.activation = 1;
		// 16 → 8: 1152 weights. The output fills the upper half of concat_0_blob.
		convOp16 = convOp16.setWeightSizes(350576, 1152).setBiasSizes(351728, 8);
		convOp16.name = "operation_Conv_out_0_6_M_M.float32";
		convOp16.build();

		Conv2dBuilder convOp17 = (graph.newConv2dBuilder());
		// Reads the 16-channel concat_0_blob built by convOp1 and convOp16: 8 x 16 x 9 = 1152
		// weights.
		convOp17.input = concat_0_blob;
		convOp17 = convOp17.appendOutput(operation_Conv_out_0_7_M_M_float32).setKernelSize(3, 3)
				.setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1);
		convOp17.activation = 1;
		convOp17 = convOp17.setWeightSizes(351736, 1152).setBiasSizes(352888, 8);
		convOp17.name = "operation_Conv_out_0_7_M_M.float32";
		convOp17.build();

		// The last convolution goes 8 → 4 with 4 x 8 x 9 = 288 weights at 352896 and 4 biases at
		// 353184. Unlike every earlier convolution, it leaves activation unset.
		Conv2dBuilder convOp18 = (graph.newConv2dBuilder());
		convOp18.input = operation_Conv_out_0_7_M_M_float32;
		convOp18 = convOp18.appendOutput(operation_pre_output_float32).setKernelSize(3, 3).setPaddingValues(1, 1, 1, 1)
				.setStrideSize(1, 1).setWeightSizes(352896, 288).setBiasSizes(353184, 4);
		convOp18.name = "operation_pre_output.float32";
		convOp18.build();

		// The softmax node is the final step and takes the four-channel pre-output as its input.
		SoftMaxBuilder activateOp0 = (graph.newSoftMaxBuilder());
		activateOp0.input = operation_pre_output_float32;
		// Refers to the same one-channel 144x256 tensor that the camera input node reads, with a
		// second argument of 0.
		activateOp0 = activateOp0.setAxisInput(_inputMaskTensor, 0);
		activateOp0.name = "operation_OUTPUT.float32";
		activateOp0.build();
	}

	@Override
	public final int getWidth() {
		// Matches the last dimension, 256, of every full-resolution shape in the constructor.
		return 256;
	}

	@Override
	public final int getHeight() {
		// Matches the 144 rows of the full-resolution shapes.
		return 144;
	}

	@Override
	public final int getDepth() {
		// Equals the batch dimension of 1 that every shape in the constructor uses.
		return 1;
	}

}
