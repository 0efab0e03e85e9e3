// Hard background: outside the mask the camera is replaced by the back image when one is bound
// (useImageBack > 0), else by a plain colour.
precision mediump float;
varying vec2 vCameraCoord;
varying vec2 vMaskCoord;
uniform sampler2D samplerCameraY;
uniform sampler2D samplerCameraUV;
uniform sampler2D samplerMask;
uniform sampler2D samplerImageRGB;
uniform int channel;
uniform float aspect;
uniform float useImageBack;

void main() {
    float y = texture2D(samplerCameraY, vCameraCoord).r;
    vec4 uv = texture2D(samplerCameraUV, vCameraCoord);
    float u = uv.a - 0.5;
    float v = uv.r - 0.5;
    vec3 rgb = vec3(y + YUV2RGB_RED_CrV * v, y - YUV2RGB_GREEN_CbU * u - YUV2RGB_GREEN_CrV * v, y + YUV2RGB_BLUE_CbU * u);
    vec4 select = vec4(equal(ivec4(channel), ivec4(0, 1, 2, 3)));
    float mask = step(0.5, dot(texture2D(samplerMask, vMaskCoord), select) * aspect);
    vec3 background = useImageBack > 0.0 ? texture2D(samplerImageRGB, vMaskCoord).rgb : vec3(0.1, 0.6, 0.3);
    gl_FragColor = vec4(mix(background, rgb, mask), 1.0);
}
