#version 310 es
//[PRECISION]
//[LAYOUT]
//[CONSTANTS]
layout(binding = 0, rgba16f) readonly uniform highp image2DArray inputImage;
layout(binding = 6, rgba16f) writeonly uniform highp image2D maskImage;
// The probability of class "channel" among the four classes of the input's first layer.
void main() {
    ivec2 gid = ivec2(gl_GlobalInvocationID.xy);
    if (gid.x >= params.width || gid.y >= params.height) return;
    vec4 value = imageLoad(inputImage, ivec3(gid, 0 + IN_OFFSET));
    vec4 e = exp(value - max(max(value.x, value.y), max(value.z, value.w)));
    imageStore(maskImage, gid, vec4(e[params.channel] / (e.x + e.y + e.z + e.w)));
}
