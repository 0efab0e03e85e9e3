#version 310 es
//[PRECISION]
//[LAYOUT]
//[CONSTANTS]
layout(binding = 2, rgba16f) writeonly uniform highp image2DArray outputImage;
uniform highp sampler2D textureCameraY;
uniform highp sampler2D textureCameraUV;
uniform mat4 inputMatrix;
vec3 cameraYuv(ivec2 gid) {
    vec2 uv = (inputMatrix * vec4((vec2(gid) + 0.5) / vec2(params.width, params.height), 0.0, 1.0)).xy;
    return vec3(texture(textureCameraY, uv).r, texture(textureCameraUV, uv).rg - 0.5);
}
void main() {
    ivec2 gid = ivec2(gl_GlobalInvocationID.xy);
    if (gid.x >= params.width || gid.y >= params.height) return;
    // The tensor holds Y, U and V, and 1 in the fourth channel.
    imageStore(outputImage, ivec3(gid, 0 + OUT_OFFSET), vec4(cameraYuv(gid), 1.0));
}
