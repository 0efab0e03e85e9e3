// The masked part of the region is drawn tinted over the camera, the mask times opacity as alpha.
precision mediump float;
varying vec2 vCameraCoord;
varying vec2 vMaskCoord;
uniform sampler2D samplerCameraY;
uniform sampler2D samplerCameraUV;
uniform sampler2D samplerMask;
uniform int channel;
uniform float opacity;

void main() {
    float y = texture2D(samplerCameraY, vCameraCoord).r;
    vec4 uv = texture2D(samplerCameraUV, vCameraCoord);
    float u = uv.a - 0.5;
    float v = uv.r - 0.5;
    vec3 rgb = vec3(y + YUV2RGB_RED_CrV * v, y - YUV2RGB_GREEN_CbU * u - YUV2RGB_GREEN_CrV * v, y + YUV2RGB_BLUE_CbU * u);
    vec4 select = vec4(equal(ivec4(channel), ivec4(0, 1, 2, 3)));
    float mask = dot(texture2D(samplerMask, vMaskCoord), select);
    gl_FragColor = vec4(mix(rgb, vec3(0.9, 0.2, 0.4), 0.5), mask * opacity);
}
