/*
 * Holds a GPU context together with an insertion-ordered map of named tensors.
 */
package app.model;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NetworkState {
	public final GpuContext graph;
	public final Map<String, Tensor> tensors;

	public NetworkState(GpuContext graph) {
		this.graph = graph; tensors = new LinkedHashMap<>();
	}
}
