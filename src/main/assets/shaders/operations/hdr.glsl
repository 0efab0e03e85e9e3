#version 310 es
//[PRECISION]
//[LAYOUT]
//[CONSTANTS]
layout(binding = 5, rgba16f) writeonly uniform highp image2D hdrImage;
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
    vec3 yuv = cameraYuv(gid);
    float y = yuv.x / (yuv.x + 0.5) * 1.5;
    vec3 rgb = vec3(y + 1.402 * yuv.z, y - 0.344 * yuv.y - 0.714 * yuv.z, y + 1.772 * yuv.y);
    imageStore(hdrImage, gid, vec4(clamp(rgb, 0.0, 1.0), 1.0));
}
