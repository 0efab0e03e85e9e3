#version 310 es
//[PRECISION]
//[LAYOUT]
uniform ivec4 paramsC;
layout(binding = 0, rgba16f) readonly uniform highp image2DArray inImage;
layout(std430, binding = 1) writeonly buffer OutBuffer { vec4 data[]; } outBuffer;
void main() {
    ivec2 gid = ivec2(gl_GlobalInvocationID.xy);
    if (gid.x >= paramsC.x || gid.y >= paramsC.y) return;
    outBuffer.data[gid.y * paramsC.x + gid.x] = imageLoad(inImage, ivec3(gid, 0));
}
